/*
 * Shows the employee's workflow requests fetched from the web service and opens one in a detail
 * screen when tapped. Each time the page becomes visible, setUserVisibleHint reads the web address
 * and starts GetMyReqPending. That task calls GetWorkFlowList with the employee number, wraps the
 * reply array in an object, and turns each row into a map keyed by the CC_ field names;
 * onPostExecute then hands the list to a new adapter. A tap copies that row's ids and status into
 * the StaticInfo singleton, clears the claim state held there, and replaces frame_container with a
 * screen chosen by the row's dataset.
 */
package com.minotor.uhcms.MyRequestFlow;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minotor.uhcms.ClaimFlow.ClaimDetailsFragment;
import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.MyLeaveFlow.Leave1InputFragment;
import com.minotor.uhcms.MyOvertimeFlow.OvertimeDetailsFragment;
import com.minotor.uhcms.MyTravelFlow.TravelInputHdFragment;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.MyRequestPendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequestPendingFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * The TAG_ strings serve both as the JSON field names read from each reply row and as the keys
	 * of the row maps, so onItemClick reads back exactly the keys the parser wrote.
	 */
	private static final String TAG_AGENTID = "CC_AGENTID";
	private static final String TAG_DETAILS1 = "CC_DETAILS1";
	private static final String TAG_DETAILS2 = "CC_DETAILS2";
	private static final String TAG_DETAILS3 = "CC_DETAILS3";
	private static final String TAG_SUMMITED_DATE = "CC_REQUEST_DATE";
	private static final String TAG_DATASET = "CC_DATASET";
	private static final String TAG_APPROVER_NAME = "CC_RECIPIENT_NAME";
	private static final String TAG_MONITOR_ID = "CC_MONITOR_ID";
	private static final String TAG_WF_STATUS = "CC_WF_STATUS";
	private static final String TAG_REMARKS = "CC_REMARKS";
	private ProgressDialog pDialog;
	private String url;
	JSONArray data = null;
	/**
	 * Replaced by each fetch and passed to a new adapter in onPostExecute, so a tapped position
	 * indexes the same rows that are on screen.
	 */
	ArrayList<HashMap<String, String>> myReqPendingList;	
	MyRequestPendingAdapter mrpAdapter;
	ListView lvMyReqPending;
	
	static FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_req_pending, container, false);
		
		lvMyReqPending = (ListView) rootView.findViewById(R.id.lvPendingRequest);
		lvMyReqPending.setOnItemClickListener(this);
		// Starts empty, and the list view has no adapter until the first fetch finishes.
		myReqPendingList =  new ArrayList<HashMap<String, String>>();
		fm = getActivity().getSupportFragmentManager();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

			}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog goes with the screen. The page loads again when it is shown again.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Every change to visible starts a new fetch, so coming back to this page reloads it. The
		// url field is set here before the task reads it.
		if(isVisibleToUser) {
			url = StaticInfo.getInstance().getStrWebAddress();
			new GetMyReqPending().execute();
			} 

	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the map list directly, the same list the adapter was built from.
		String agentID = myReqPendingList.get(position).get(TAG_AGENTID);
		String dataset = myReqPendingList.get(position).get(TAG_DATASET);
		// Every request opened from this list is passed on in view-only mode.
		String mode = Constants.REQUEST_MODE_VIEWONLY;
		String monitorID = myReqPendingList.get(position).get(TAG_MONITOR_ID);
		String strStatus = myReqPendingList.get(position).get(TAG_WF_STATUS);
		
		StaticInfo.getInstance().setStrAgentID(agentID);
		StaticInfo.getInstance().setStrDataset(dataset);
		StaticInfo.getInstance().setStrMode(mode);
		StaticInfo.getInstance().setStrMonitorID(monitorID);
		// Inter, Ext and Travel ids are reset to "0" and the requester number to empty, so the
		// opened screen does not pick up values left from a request opened earlier.
		StaticInfo.getInstance().setStrInterID("0");
		StaticInfo.getInstance().setStrExtID("0");
		StaticInfo.getInstance().setStrTravelID("0");
		
		// The one-letter status is matched ignoring case, so "a" gives "APPROVED". Any other
		// letter leaves the status already in StaticInfo unchanged.
		if(strStatus.equalsIgnoreCase("P")){
			StaticInfo.getInstance().setStrStatus("PENDING");		
		} else if(strStatus.equalsIgnoreCase("A")){
			StaticInfo.getInstance().setStrStatus("APPROVED");
		} else if(strStatus.equalsIgnoreCase("R")){
			StaticInfo.getInstance().setStrStatus("REJECTED");
		}
		StaticInfo.getInstance().setStrRequesterNo("");
		
		// Claim details and claim type left from an earlier claim screen are cleared so
		// ClaimDetailsFragment loads this request's data instead.
		if (StaticInfo.getInstance().getClaimDetails() != null) {
			StaticInfo.getInstance().setClaimDetails(null);
		}
		if (StaticInfo.getInstance().getClaimType() != null) {
			StaticInfo.getInstance().setClaimType(null);	
		}
		Fragment fragment = null;
		// The match is exact and case sensitive, so "leaveapplication" opens Leave1InputFragment,
		// while any dataset other than the three names, including an empty one, opens
		// ClaimDetailsFragment.
		if(dataset.equals("otrequisition")){
			fragment = new OvertimeDetailsFragment();
		} else if(dataset.equals("travelapplication")){
			fragment = new TravelInputHdFragment();
		} else if(dataset.equals("leaveapplication")){
			fragment = new Leave1InputFragment();
		} else{
			fragment = new ClaimDetailsFragment();
		}
		final FragmentManager fm = getActivity().getSupportFragmentManager();  
		final FragmentTransaction ft = fm.beginTransaction();  
		ft.replace(R.id.frame_container, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Putting the transaction on the back stack lets Back pop the detail screen and show this
		// list again.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Fetches and parses off the main thread, with a modal progress dialog shown from onPreExecute
	 * until onPostExecute.
	 */
	private class GetMyReqPending extends AsyncTask<Void, Void, Void> {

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
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			
			// Path segments are appended to the web address directly, giving address +
			// "GetWorkFlowList/" + employee number + "/P/R", so the stored address must end with a
			// separator.
			String getMyReqPendingURL = url + "GetWorkFlowList/" + StaticInfo.getInstance().getStrEmployeeNo()  + "/P/R"; 
			System.out.println(getMyReqPendingURL);

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getMyReqPendingURL, 1);

			// The service replies with a bare JSON array. Making it the value of a data key lets
			// JSONObject parse it, and getJSONArray("data") takes it back out. org.json's lenient
			// parser accepts the single-quoted key.
			String tempJSONStr = "{ 'data':" + jsonStr + "}";
			Log.d("Response: ", "> " + tempJSONStr);

			if (tempJSONStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(tempJSONStr);

					// A fresh list on every run, so rows from the previous fetch are not kept.
					myReqPendingList = new ArrayList<HashMap<String, String>>();

					data = jsonObj.getJSONArray("data");
					System.out.println(data.length() + "");
					
					// looping through all data node
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);

						// getString throws JSONException when a field is absent. The loop then
						// stops, and the list keeps only the rows parsed before that one.
						String agentID = c.getString(TAG_AGENTID);
						String details1 = c.getString(TAG_DETAILS1);
						String details2 = c.getString(TAG_DETAILS2);
						String details3 = c.getString(TAG_DETAILS3);
						String summittedDate = c.getString(TAG_SUMMITED_DATE);
						String dataset = c.getString(TAG_DATASET);
						String approverName = c.getString(TAG_APPROVER_NAME);
						String monitorID = c.getString(TAG_MONITOR_ID);
						String wfStatus = c.getString(TAG_WF_STATUS);
						String remarks = c.getString(TAG_REMARKS);
						
						// tmp hash map for single data
						HashMap<String, String> myReqPending = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						myReqPending.put(TAG_AGENTID, agentID);
						myReqPending.put(TAG_DETAILS1, details1);
						myReqPending.put(TAG_DETAILS2, details2);
						myReqPending.put(TAG_DETAILS3, details3);
						myReqPending.put(TAG_SUMMITED_DATE, summittedDate);
						myReqPending.put(TAG_DATASET, dataset);
						myReqPending.put(TAG_APPROVER_NAME, approverName);
						myReqPending.put(TAG_MONITOR_ID, monitorID);
						myReqPending.put(TAG_WF_STATUS, wfStatus);
						myReqPending.put(TAG_REMARKS, remarks);

						// adding data to data list
						myReqPendingList.add(myReqPending);
					}
				} catch (JSONException e) {
					// After a parse failure the list holds whatever rows were added before it,
					// possibly none, and that is what gets shown.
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
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// A page that left its screen during the fetch has no list to fill.
			if (!isAdded()) {
				return;
			}

			mrpAdapter = new MyRequestPendingAdapter(getActivity(), myReqPendingList);
			lvMyReqPending.setAdapter(mrpAdapter);
		}
	}
}
