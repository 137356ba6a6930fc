/*
 * Lets the user review, add to, trim and submit the participant list of a claim. On first creation
 * the saved "MyPartList" preference is blanked, so onActivityCreated finds it empty and
 * GetParticipantListing loads the list from the server. When the view is rebuilt after a picker
 * screen returns, the list is read back from that preference instead, and onResume then merges in
 * whatever the picker left in StaticInfo. Save turns the list into jObj, and PostParticipants
 * posts it, shows any server message and finishes the activity; Cancel wipes the saved and picked
 * lists and finishes.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.ParticipantAdapter;
import com.minotor.uhcms.model.Claim.Participant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the claim's participant list, which is kept in three places: partList, StaticInfo's part
 * list and the "MyPartList" preference, so it survives trips to the picker screens. A removal is
 * made in the first two, so it survives them too.
 */
public class ParticipantFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	ParticipantAdapter pAdapter;	
	Button btnEmployee,btnOthers,btnSave,btnCancel;
	ListView lvParticipant;
	TextView lblEmpty;
	/**
	 * Shared by both background tasks; each creates its own dialog in onPreExecute and dismisses
	 * it in onPostExecute.
	 */
	private ProgressDialog pDialog;
	/**
	 * Rebuilt in every onCreateView and then replaced from the preference in onActivityCreated, so
	 * rows not written to "MyPartList" or StaticInfo are lost when the view is rebuilt.
	 */
	private List<Participant> partList;
	private String url;
	/**
	 * Filled on the background thread of GetParticipantListing and read on the main thread in its
	 * onPostExecute.
	 */
	JSONArray data = null;
	/**
	 * Request body built by Save; PostParticipants replaces it with the parsed server reply, whose
	 * Code and Message are then read.
	 */
	JSONObject jObj;
	/**
	 * Starts true, so until showHideEmptyNote first runs the picker buttons write nothing to the
	 * preference.
	 */
	boolean isPartListEmpty=true;
	LinearLayout addEmployeeLayout,eventLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_participant, container, false);
		addEmployeeLayout=(LinearLayout) rootView.findViewById(R.id.partlinearLayout1);
		eventLayout=(LinearLayout) rootView.findViewById(R.id.partlinearLayout2);
		btnEmployee=(Button)rootView.findViewById(R.id.btnEmployee);
		btnEmployee.setOnClickListener(this);
		btnOthers=(Button)rootView.findViewById(R.id.btnOthers);
		btnOthers.setOnClickListener(this);
		btnSave=(Button)rootView.findViewById(R.id.btnPSave);
		btnSave.setOnClickListener(this);
		btnCancel=(Button)rootView.findViewById(R.id.btnPCancel);
		btnCancel.setOnClickListener(this);
		lblEmpty=(TextView) rootView.findViewById(R.id.lblEmpty);
		lvParticipant=(ListView)rootView.findViewById(R.id.lvAddedEmployee);
		lvParticipant.setOnItemLongClickListener(this);		
		partList = new ArrayList<Participant>();
		jObj=new JSONObject();
		
		// Adding is shown in mode "0", and in mode "2" only when the requester number equals the
		// actual employee number; the same test gates long-press deletion and the empty label.
		if(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")){
			addEmployeeLayout.setVisibility(LinearLayout.VISIBLE);
			eventLayout.setVisibility(LinearLayout.VISIBLE);						
		}
		else{
			if ((StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2"))&&(StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo()))){
					addEmployeeLayout.setVisibility(LinearLayout.VISIBLE);
					eventLayout.setVisibility(LinearLayout.VISIBLE);
			}
			else{
				addEmployeeLayout.setVisibility(LinearLayout.GONE);
				eventLayout.setVisibility(LinearLayout.GONE);
			}
		}
		
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Base address that both background tasks append their endpoint paths to.
		url=StaticInfo.getInstance().getStrWebAddress();
		
		SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Gson gson = new Gson();
		// The default is an empty string, so json is never null here; Gson parses a blank value to
		// null, which is handled below and falls through to the server load.
		String json = appSharedPrefs.getString("MyPartList", "");
		if (json != null) {
			Type type = new TypeToken<List<Participant>>(){}.getType();
			partList = gson.fromJson(json, type);
			if(partList == null) {
				partList = new ArrayList<Participant>();
			}
			// A non-empty saved list was written by a picker button, so it is shown as is and the
			// server is not asked again.
			if (partList.size()>0){
				pAdapter = new ParticipantAdapter(getActivity(), partList); 
				lvParticipant.setAdapter(pAdapter);
				showHideEmptyNote();
			}
			else{
				new GetParticipantListing().execute();
			}
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		// A new screen starts from the line's saved list, not from one an earlier screen left behind.
		if (savedInstanceState == null) {
			// commit writes synchronously, so the read in onActivityCreated already sees the blank
			// value.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("MyPartList", "").commit();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A single pick left in StaticInfo is appended once and then cleared, so the next resume
		// does not add it again.
		if (StaticInfo.getInstance().getParticipant()!=null){
			partList.add(StaticInfo.getInstance().getParticipant());
			StaticInfo.getInstance().setParticipant(null);
		}	
		// StaticInfo's list is not cleared here, so every resume merges it again; the binary
		// search below keeps those repeats out.
		if (StaticInfo.getInstance().getPartList().size()>0){
			List<Participant> temp = StaticInfo.getInstance().getPartList();
			Collections.sort(partList);
			for (int i=0; i< temp.size(); i++) {
				Participant p=temp.get(i);
				// The duplicate check relies on partList being in Participant's natural order, so
				// it is sorted first. A negative result means no match, and gives where the item
				// goes to keep that order.
				int at = Collections.binarySearch(partList, p);
				if (at<0) {
					// Example: with partList holding a and c in order and p falling between them,
					// the search returns -2, and -(-2)-1 = 1 places p between a and c.
					partList.add(-at-1, p);
				}
			}
			
			pAdapter = new ParticipantAdapter(getActivity(), partList); 
			lvParticipant.setAdapter(pAdapter);
			showHideEmptyNote();				
		}
		// Rebuilt on every resume so the list view shows partList as it now stands, including when
		// it is empty.
		pAdapter = new ParticipantAdapter(getActivity(), partList); 
		lvParticipant.setAdapter(pAdapter);
		showHideEmptyNote();
	}
	
	@Override
	public void onClick(View v) {
			
		FragmentTransaction ft;
		// Before leaving for a picker, a non-empty list is saved to the preference, because this
		// fragment's view and partList are rebuilt when the back stack returns.
		if(v.getId()==R.id.btnEmployee){
			if(!isPartListEmpty){
				SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
				Gson gson = new Gson();
				String json = gson.toJson(partList);
				prefsEditor.putString("MyPartList", json);
				prefsEditor.commit();
			}
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, new AllParticipantFragment());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The back stack entry is what brings this fragment back, through onCreateView and
			// onActivityCreated, when the picker closes.
			ft.addToBackStack(null);
			ft.commit();
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Add Participant");
		}
		else if(v.getId()==R.id.btnOthers){
			if(!isPartListEmpty){
				SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
				Gson gson = new Gson();
				String json = gson.toJson(partList);
				prefsEditor.putString("MyPartList", json);
				prefsEditor.commit();
			}
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, new OthersParticipantFragment());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Other Participant");
		}
		else if(v.getId()==R.id.btnPSave){
			// Each participant becomes one item with a blank part_id and image, in partList's
			// current order.
			JSONArray tmpList = new JSONArray();
			Participant pt;
			try {
				for(int i=0;i<partList.size();i++){
					pt=partList.get(i);
					//add list to json										 
					JSONObject tmpObj = new JSONObject();
					System.out.println("Name: " + pt.getParticipantName());
					tmpObj.put("part_id", "");
					tmpObj.put("participant_type", pt.getParticipantType());
					tmpObj.put("employee_id", pt.getEmployeeID());	
					tmpObj.put("employee_no", pt.getEmployeeNo());
					tmpObj.put("participant_name", pt.getParticipantName());
					tmpObj.put("level_description", pt.getLevelDescription());
					tmpObj.put("company_description", pt.getCompanyDescription());
					tmpObj.put("image", "");						
					tmpList.put(tmpObj);
				}
				jObj.put("extid",StaticInfo.getInstance().getStrExtID());
				jObj.put("employee_no",StaticInfo.getInstance().getStrEmployeeNo());
				jObj.put("items",tmpList);
				//clear staticInfo Participant List
				StaticInfo.getInstance().getPartList().clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A JSONException above is only logged, and the post still runs with whatever jObj
			// holds.
			new PostParticipants().execute();
		}
		else if(v.getId()==R.id.btnPCancel){
			// Wiping the saved list and the picks makes the next open start from the server listing
			// instead of this unsaved draft.
			SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			String json = "";
			prefsEditor.putString("MyPartList", json);
			prefsEditor.commit();
			StaticInfo.getInstance().getPartList().clear();
			
			// Finishing the activity leaves the claim flow without posting anything.
			getActivity().finish();
		}
		
	}
	
	/**
	 * Loads the participants already saved for the current extid when no saved list exists, behind
	 * a dialog the user cannot cancel.
	 */
	private class GetParticipantListing extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String getSavedParticipantsURL = url + "GetDigiSavedParticipants/" + StaticInfo.getInstance().getStrExtID();
			
			String jsonStr = sh.makeServiceCall(getSavedParticipantsURL,
					1);
			
			// Wrapping the reply as the value of a data key lets a bare JSON array be read with
			// getJSONArray; org.json accepts the single-quoted key.
			String tempJSONStr = "{ 'data':" + jsonStr + "}";
			
			Log.d("Response: ", "> " + tempJSONStr);

			data = null; // a failed load adds no rows
			if (!tempJSONStr.equalsIgnoreCase("")) {
				try {
					JSONObject jsonObj = new JSONObject(tempJSONStr);

					// Getting JSON Array node; its rows go into partList in onPostExecute, on the
					// main thread, which onResume appends to as well.
					data = jsonObj.getJSONArray("data");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();			
			try {
				// looping through all participants
				for (int i = 0; data != null && i < data.length(); i++) {
					populateParticipantListing(data.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sorting keeps partList in the order the binary search in onResume relies on.
			Collections.sort(partList);
			pAdapter = new ParticipantAdapter(getActivity(), partList);		
			lvParticipant.setAdapter(pAdapter);
			
			showHideEmptyNote();
		}
	}
	
	/**
	 * Builds one Participant from a server row and appends it to partList; if any of the eight
	 * keys is missing, getString throws and the row is skipped, because the add comes after all
	 * the setters.
	 */
	public void populateParticipantListing(JSONObject jo){
		Participant p=new Participant();
		try {
			p.setCompanyDescription(jo.getString("company_description"));
			p.setEmployeeID(jo.getString("employee_id"));
			p.setEmployeeNo(jo.getString("employee_no"));
			p.setImage(jo.getString("image"));
			p.setLevelDescription(jo.getString("level_description"));
			p.setPart_id(jo.getString("part_id"));
			p.setParticipantName(jo.getString("participant_name"));
			p.setParticipantType(jo.getString("participant_type"));
			//add p to List
			partList.add(p);				
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Posts jObj, then blanks the saved preference list and finishes the activity whether or not
	 * the server replied.
	 */
	private class PostParticipants extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Saving Participants...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String updateParticipantsURL = url + "wsUpdateParticipants";
			String jsonStr = sh.makeServiceCallForJSONArray(updateParticipantsURL,
					ServiceHandler.POST,jObj);
			
			// An empty reply leaves jObj as the request, which has no Code key, so the lookup in
			// onPostExecute throws and no message is shown.
			if (!jsonStr.equalsIgnoreCase("")) {
				try {
					// the server response replaces the request object
					jObj = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			String json = "";
			prefsEditor.putString("MyPartList", json);
			// With the saved list blank, the next open of this screen starts from the server
			// listing.
			prefsEditor.commit();
			
			//check return message from server
			
			try {
				// Only a Code of 0 with a non-empty Message produces a toast; other codes finish
				// without one.
				if(Integer.parseInt(jObj.getString("Code"))==0){
					String msg= jObj.getString("Message");
					if (!msg.isEmpty()){
						Toast.makeText(getActivity(),jObj.getString("Message"), Toast.LENGTH_LONG).show();		
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getActivity().finish();
		}
	}


	/**
	 * Deletion works only in the editable modes; the slide-out animation plays first, and the row
	 * is removed when it ends. Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		if ((StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0"))||
				((StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")&&(StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo()))))){
					// Captured before the animation, so the end callback removes and names the
					// same participant.
					final Participant currentItem = (Participant) lvParticipant.getItemAtPosition(position);
					Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
	        animation.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {
	                Toast.makeText(getActivity(), "Deleted \"" + currentItem.getParticipantName() + "\" from this list.", Toast.LENGTH_SHORT).show();
	            }
	
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                // partList loses the row by position, while StaticInfo's list loses every
	                // entry that compares equal, since onResume would otherwise merge that pick
	                // back in.
	                partList.remove(position);
	                for (Iterator<Participant> it = StaticInfo.getInstance().getPartList().iterator(); it.hasNext();) {
	                	if (it.next().compareTo(currentItem) == 0) it.remove();
	                }
	                pAdapter.notifyDataSetChanged();
	            }
	        });
					view.startAnimation(animation);
			}
	    return false;
		
	}
	
	/**
	 * Recomputes isPartListEmpty and shows the empty label only in the editable modes when
	 * partList has no rows.
	 */
	private void showHideEmptyNote(){
		// The picker buttons keep a non-empty list for the return.
		isPartListEmpty = partList.size()==0;
		if ((StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0"))||
		(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")&&(StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())))){
				if (partList.size()>0){
					lblEmpty.setVisibility(LinearLayout.GONE);	
				}
				else{
					lblEmpty.setVisibility(LinearLayout.VISIBLE);
				}
		}
		else
		{
			lblEmpty.setVisibility(LinearLayout.GONE);
		}
	}
}
