/*
 * Fetches the current employee's draft claims from a web service, lists them, and opens the claim
 * details screen when one is tapped. Each time the page becomes visible, a GetDraftClaim task
 * starts. The task shows a blocking dialog, parses the JSON reply into draftClaimList off the main
 * thread, and then binds that list to the ListView through DraftClaimAdapter. A tap reads agentid
 * and dataset from the row at the tapped position, resets the other shared StaticInfo fields, and
 * replaces the activity's frame_container content.
 */
package com.minotor.uhcms.MyClaimFlow;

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

import com.minotor.uhcms.ClaimFlow.ClaimDetailsFragment;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.DraftClaimAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClaimDraftFragment extends Fragment implements AdapterView.OnItemClickListener
{
	
	private String url;
	private ProgressDialog pDialog;
	ArrayList<HashMap<String, String>> draftClaimList;
	JSONArray data = null;
	
	ListView lvDraftClaim;
	Button btnNewDraftClaim;
	DraftClaimAdapter dcAdapter;

	/**
	 * Each key is both the JSON field name read from a record and the key of that record's map, so
	 * onItemClick reads back what doInBackground stored.
	 */
	private static final String TAG_DETAILS1 = "cc_details1";
	private static final String TAG_DETAILS2 = "cc_details2";
	private static final String TAG_AGENTID = "agentid";
	private static final String TAG_DATASET = "dataset";

	static FragmentManager fm;
	
	public MyClaimDraftFragment() {	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_my_claim_draft, container, false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_claim));
		lvDraftClaim = (ListView) rootView.findViewById(R.id.lvDraftClaim);
		lvDraftClaim.setOnItemClickListener(this);
		fm = getActivity().getSupportFragmentManager();

		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the drafts are fetched again, using the web address
		// current in StaticInfo at that moment.
		if (isVisibleToUser)
		{
			url = StaticInfo.getInstance().getStrWebAddress();
			new GetDraftClaim().execute();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running takes its dialog down with the screen.
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        // The position indexes draftClaimList directly, which matches the rows because the adapter
        // was built over that list.
        String agentid = draftClaimList.get(position).get(TAG_AGENTID);
        String dataset = draftClaimList.get(position).get(TAG_DATASET);

        StaticInfo.getInstance().setStrAgentID(agentid);
        StaticInfo.getInstance().setStrDataset(dataset);
        // Apart from agent id and dataset, every identifier is reset. Mode, monitor, inter, ext
        // and travel ids become "0", and status and requester become empty, so values from an
        // earlier selection are not carried over.
        StaticInfo.getInstance().setStrMode("0");
        StaticInfo.getInstance().setStrMonitorID("0");
        StaticInfo.getInstance().setStrInterID("0");
        StaticInfo.getInstance().setStrExtID("0");
        StaticInfo.getInstance().setStrTravelID("0");
        StaticInfo.getInstance().setStrStatus("");
        StaticInfo.getInstance().setStrRequesterNo("");
        // Clearing only non-null values ends the same way as clearing unconditionally: claim
        // details and claim type are both null afterwards.
        if (StaticInfo.getInstance().getClaimDetails() != null)
        	{ StaticInfo.getInstance().setClaimDetails(null); }
        if (StaticInfo.getInstance().getClaimType() != null)
		{ StaticInfo.getInstance().setClaimType(null); }

		//Launching ClaimDetailsFragment
		Fragment fragment = new ClaimDetailsFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frame_container, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
        
    }
	
	private class GetDraftClaim extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// With employee number E01, this gives url + "GetClaimDraftListing/E01/A". No
			// separator is added after url.
			String getDraftClaimURL = url + "GetClaimDraftListing/"
					+ StaticInfo.getInstance().getStrEmployeeNo() + "/A";

			System.out.println(getDraftClaimURL);
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getDraftClaimURL, 1);
			// Wrap the returned array so it can be parsed as an object
			String tempJSONStr = "{ 'data':" + jsonStr + "}";
			Log.d("Response: ", "> " + tempJSONStr);

			if (tempJSONStr != null) {
				try {
					// A fresh list on each run stops repeated fetches from stacking rows. Rows
					// parsed before a JSONException are still shown; a reply that does not parse
					// leaves the list empty.
					draftClaimList = new ArrayList<HashMap<String, String>>();
					// org.json accepts the single-quoted key. A null reply becomes a null data
					// value, so getJSONArray throws and the freshly emptied list stays empty.
					JSONObject jsonObj = new JSONObject(tempJSONStr);

					// Getting JSON Array node
					data = jsonObj.getJSONArray("data");
					System.out.println("" + data.length());

					// looping through All
					for (int i = 0; i < data.length(); i++)
					{
						JSONObject c = data.getJSONObject(i);

						String agentid = c.getString(TAG_AGENTID);
						String details1 = c.getString(TAG_DETAILS1);
						String details2 = c.getString(TAG_DETAILS2);
						String dataset = c.getString(TAG_DATASET);

						HashMap<String, String> draftClaim = new HashMap<>();

						// adding each child node to HashMap key => value
						draftClaim.put(TAG_AGENTID, agentid);
						draftClaim.put(TAG_DETAILS1, details1);
						draftClaim.put(TAG_DETAILS2, details2);
						draftClaim.put(TAG_DATASET, dataset);

						// adding the entry to the draft claim list
						draftClaimList.add(draftClaim);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			// The screen went while the drafts were loading.
			if (!isAdded())
				return;

			// getActivity() returns the host here because isAdded was checked just above.
			dcAdapter = new DraftClaimAdapter(getActivity(), draftClaimList);

			lvDraftClaim.setAdapter(dcAdapter);
		}
	}
}
