/*
 * Lists the employee's travel requests and starts a claim from one of them or from none.
 * onActivityCreated fetches the requests on a background task, which fills the list before the
 * adapter is built. Picking a row stores that row's agent ID as the travel ID, while the Done
 * button stores "0". Either way the claim details and claim type held in StaticInfo are cleared
 * before ClaimInputFragment replaces this screen on the back stack.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.TravelRequestAdapter;
import com.minotor.uhcms.model.Claim.TravelRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelRequestFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	ListView lvTravelRequest;
	Button btnDoneTravelRq;
	TravelRequestAdapter trAdapter;
	private String url;
	JSONArray data = null;
	private List<TravelRequest> travelRequest;
	private ProgressDialog pDialog;
	/**
	 * Static, so it holds the manager from the most recently created view; onClick uses it, while
	 * onItemClick looks the manager up again.
	 */
	static FragmentManager fm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.travel_request, container, false);	
  
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("TRAVEL REQUEST");
		lvTravelRequest = (ListView) rootView.findViewById(R.id.lvTravelRequest);
		lvTravelRequest.setOnItemClickListener(this);
		// Recreated with each view, so the reload after a return from the back stack does not
		// duplicate rows.
		travelRequest = new ArrayList<TravelRequest>();
		fm = getActivity().getSupportFragmentManager();
		btnDoneTravelRq = (Button)rootView.findViewById(R.id.btnDoneTravelRq);
		btnDoneTravelRq.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		url = StaticInfo.getInstance().getStrWebAddress();
		
		// Runs on every onActivityCreated, so each return to this screen fetches the list again.
		new GetTravelRequestListing().execute();			
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TravelRequest tr = (TravelRequest) trAdapter.getItem(position);
	
		// The chosen row's agent ID becomes the travel ID for the claim.
		StaticInfo.getInstance().setStrTravelID(tr.getAgentID());
		
		if (StaticInfo.getInstance().getClaimDetails() != null) StaticInfo.getInstance().setClaimDetails(null);
		if (StaticInfo.getInstance().getClaimType() != null) StaticInfo.getInstance().setClaimType(null);
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frame_container, new ClaimInputFragment());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public void onClick(View v) {
		// "0" is stored as the travel ID when no request is picked.
		StaticInfo.getInstance().setStrTravelID("0");
		
		if (StaticInfo.getInstance().getClaimDetails() != null) StaticInfo.getInstance().setClaimDetails(null);
		if (StaticInfo.getInstance().getClaimType() != null) StaticInfo.getInstance().setClaimType(null);
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frame_container, new ClaimInputFragment());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Called from doInBackground, so rows are added off the main thread; if any of the six keys is
	 * missing, getString throws and the row is skipped, because the add comes last.
	 */
	public void populateTravelRequestListing(JSONObject jo){
		TravelRequest tr = new TravelRequest();
		try {
			tr.setAgentID(jo.getString("agentid"));
			tr.setCcTravelFrom(jo.getString("cc_travel_from"));
			tr.setCcTravelTo(jo.getString("cc_travel_to"));
			tr.setCreatedDate(jo.getString("created_date"));
			tr.setEmployeeID(jo.getString("employee_id"));
			tr.setPurposeOfTravel(jo.getString("purpose_of_travel"));
			travelRequest.add(tr);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private class GetTravelRequestListing extends AsyncTask<Void, Void, Void> {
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
			String getTravelRequestURL = url + "GetClaimTravelRequest/"+ StaticInfo.getInstance().getStrEmployeeNo() 
					+ "/" + StaticInfo.getInstance().getStrAgentID();
			System.out.println(getTravelRequestURL);
			
			String jsonStr = sh.makeServiceCall(getTravelRequestURL,
					1);
			
			// Wrapping the reply as the value of a data key lets a bare JSON array be read with
			// getJSONArray.
			String tempJSONStr = "{ 'data':" + jsonStr + "}";
			
			Log.d("Response: ", "> " + tempJSONStr);

			if (tempJSONStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(tempJSONStr);

					// Getting JSON Array node
					data = jsonObj.getJSONArray("data");
					System.out.println("" + data.length());
					// looping through all travel requests
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);
						populateTravelRequestListing(c);
						
					}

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
			
			// The adapter is built only after all rows were added in the background, so the list
			// view never shows a partly filled list.
			trAdapter = new TravelRequestAdapter(getActivity(), travelRequest );		
			lvTravelRequest.setAdapter(trAdapter);
		}
	}
}
