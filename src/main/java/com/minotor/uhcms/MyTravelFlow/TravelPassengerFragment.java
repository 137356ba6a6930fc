/*
 * Shows and edits the extra passengers of a travel request, using a passenger list held in the
 * StaticInfo singleton. Once the view exists, the fragment fetches passengers from the web
 * service, parses them into Passenger objects, stores them with setPassList and binds them to the
 * list view. TravelPassengerInputFragment adds entries to the StaticInfo list and then calls back
 * into refreshList, which rebinds from StaticInfo. The mode and requester fields decide whether
 * the edit controls, long-press deletion and the empty note are available. Save posts the whole
 * current list, and the activity closes when the reply carries a data object.
 */
package com.minotor.uhcms.MyTravelFlow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.minotor.uhcms.Extended.ExtendedCallback;
import com.minotor.uhcms.Extended.ExtendedHttp;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.TravelPassengerAdapter;
import com.minotor.uhcms.model.Travel.Passenger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelPassengerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private ListView lvPassengers;
	private TextView lblEmpty;
	private Button btnNew;
	private Button btnSave;
	private Button btnCancel;
	private LinearLayout addPassengerLayout;
	private LinearLayout eventLayout;
	private TravelPassengerAdapter mAdapter;
	private StaticInfo staticInfo;
	private List<Passenger> list;
	private ExtendedCallback callback;
	private ProgressDialog pDialog;
	/**
	 * Set once in onCreateView; when true the edit controls are hidden and a long press does
	 * nothing.
	 */
	private boolean isViewOnly;
	/**
	 * Built when the fragment object is constructed, so it uses the HD id StaticInfo holds at that
	 * moment and does not follow later changes.
	 */
	private String getPassengerUrl = StaticInfo.getInstance().getStrWebAddress()
			+ "GetTravelPassengers/"
			+ StaticInfo.getInstance().getStrHdID();
	
	private String savePassengerUrl = StaticInfo.getInstance().getStrWebAddress()
			+ "wsUpdateTravelPassengers";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.travel_passenger_list, container, false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Additional Passenger");
		
		lvPassengers = (ListView) rootView.findViewById(R.id.lvPassengers);
		lvPassengers.setOnItemLongClickListener(this);
		
		lblEmpty = (TextView) rootView.findViewById(R.id.lblEmpty);
		
		btnNew = (Button) rootView.findViewById(R.id.btnNew);
		btnNew.setOnClickListener(this);
		
		btnSave = (Button) rootView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		addPassengerLayout = (LinearLayout) rootView.findViewById(R.id.partlinearLayout1);
		eventLayout = (LinearLayout) rootView.findViewById(R.id.partlinearLayout2);
		
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		
		// Handed to each input fragment opened by New, which invokes it after adding passengers so
		// the list rebinds.
		callback = new ExtendedCallback() {
			
			@Override
			public void handle(Object object) {
				refreshList();				
			}
		};
		
		//check modes..		
		staticInfo = StaticInfo.getInstance();
		// Editing is allowed for mode "0", or for mode "2" when the requester number equals the
		// actual employee number (case-insensitive); mode "2" with requester "E1" and actual "E2"
		// is view only.
		if(staticInfo.getStrMode().equalsIgnoreCase("0"))
				isViewOnly = false;
		else if(staticInfo.getStrMode().equalsIgnoreCase("2") && 
			staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo()))
				isViewOnly = false;
		else
			isViewOnly = true;
		
		if(isViewOnly) {
			// in view only mode. hide edit controllers..
			addPassengerLayout.setVisibility(View.GONE);
			eventLayout.setVisibility(View.GONE);
		} else {
			// edit mode. show edit controllers..
			addPassengerLayout.setVisibility(View.VISIBLE);
			eventLayout.setVisibility(View.VISIBLE);
		}		
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Before the load finishes the list is still null, so in edit mode the empty note shows
		// until onDataLoaded re-checks it.
		showHideEmptyNote();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The load starts here rather than in onCreateView because the reply handler binds to
		// lvPassengers.
		loadData();
	}
	
	/**
	 * Reads from StaticInfo rather than this.list, so passengers added by the input fragment
	 * appear; if StaticInfo holds null, the old adapter stays bound.
	 */
	public void refreshList() {
		this.list = StaticInfo.getInstance().getPassList();
		
		if(this.list != null) {
			this.mAdapter = new TravelPassengerAdapter(getActivity(), this.list);
			this.lvPassengers.setAdapter(this.mAdapter);
		}
		
		showHideEmptyNote();	
	}
	
	private void loadData() {
		ExtendedHttp http = new ExtendedHttp() {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
				// Stays null when the reply is missing or has no "data" array, which onDataLoaded
				// treats as a failed load.
				JSONArray data = null;
				
				try {
					// result is null when the reply is not JSON, such as an error page.
					if(result != null)
						data = result.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				onDataLoaded(data);
			}
		};
		
		// The dialog cannot be cancelled by the user and is dismissed in onDataLoaded on both
		// success and failure.
		pDialog.show();
		http.load(getPassengerUrl);
	}
	
	private void onDataLoaded(JSONArray data) {
		try {
			// No data array, or a row that fails to parse, ends in the catch below.
			if(data == null)
				throw new JSONException("No data array");
			// A fresh list replaces any earlier one; a data array of two rows yields two Passenger
			// objects in the same order.
			this.list = new ArrayList<Passenger>();
			for(int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				Passenger passenger = new Passenger(object);				
				this.list.add(passenger);
			}
			
			if(pDialog.isShowing())
				pDialog.dismiss();
					
			// bind data.
			this.mAdapter = new TravelPassengerAdapter(getActivity(), this.list);
			// Stored in StaticInfo so that refreshList and the input fragment work from the loaded
			// list.
			StaticInfo.getInstance().setPassList(this.list);
			this.lvPassengers.setAdapter(this.mAdapter);
			
			showHideEmptyNote();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// The screen closes rather than offer a partial list, whose Save would replace every
			// stored passenger.
			pDialog.dismiss();
			Toast.makeText(getActivity(), "Fail to Load Passengers", Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
	}
	
	/**
	 * Repeats the edit rule from onCreateView, read again from StaticInfo: view-only mode always
	 * hides the note, and edit mode shows it only for a null or empty list.
	 */
	private void showHideEmptyNote() {
		// display a note if list is empty.
		if(!(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0") || 
				(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2") && 
						StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo()))))
		{
			lblEmpty.setVisibility(View.GONE);
		}
		else
		{
			if(this.list != null && this.list.size() > 0) {
				lblEmpty.setVisibility(View.GONE);
			} else {
				lblEmpty.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Sends hdid, agentid, employee_no and each passenger's getJSON() in list order under items;
	 * this.list must already be set by onDataLoaded or refreshList.
	 */
	public void savePassenger() {
		pDialog.show();
		
		JSONObject params = new JSONObject();
		try {
			params.put("hdid", staticInfo.getStrHdID());
			params.put("agentid", staticInfo.getStrAgentID());
			params.put("employee_no", staticInfo.getStrEmployeeNo());
			
			JSONArray items = new JSONArray();
			Log.d("TravelPassengerFragment", "items:" + this.list.size());
			
			for(int i = 0; i < this.list.size(); i++) {
				items.put(this.list.get(i).getJSON());
			}
			
			params.put("items", items);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ExtendedHttp http = new ExtendedHttp() {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if(pDialog.isShowing())
					pDialog.dismiss();
				
				try {
					// The value is unused, so this works only as a check: a "data" object closes
					// the activity, while its absence is logged and leaves the screen open with
					// the dialog dismissed.
					result.getJSONObject("data");
					getActivity().finish();
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		http.load(savePassengerUrl, ExtendedHttp.POST, params);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnNew) {
			
			TravelPassengerInputFragment fragment = new TravelPassengerInputFragment();
			fragment.setCallback(callback);
			// Added over this fragment in R.id.container and pushed on the back stack, so
			// popBackStack in the input fragment returns here.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.add(R.id.container, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
			
		} else if(v.getId() == R.id.btnSave) {
			
			savePassenger();
			
		} else if(v.getId() == R.id.btnCancel) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Additonal Passenger");
            builder.setMessage("Are you sure you want to Cancel?");

            // Yes closes the activity without saving; No only dismisses the dialog.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	getActivity().finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if(!isViewOnly) {
			// Captured before the animation so the toast can name the passenger.
			final Passenger currentItem = (Passenger) lvPassengers.getItemAtPosition(position);
	        Animation animation = AnimationUtils.loadAnimation(getActivity(),
	            android.R.anim.slide_out_right);
	        animation.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {
	                Toast.makeText(getActivity(),
	                    "Deleted \""
	                        + currentItem.getPassengerName()
	                        + "\" from this list.", Toast.LENGTH_SHORT).show();
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {
	                // The row leaves this.list, which backs the adapter, only when the slide-out
	                // ends, at the index taken from the long press.
	                list.remove(position);
	                mAdapter.notifyDataSetChanged();
	            }
	        });
	        view.startAnimation(animation);
		}
		
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
