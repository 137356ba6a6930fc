/*
 * Loads the current employee's workflow items from a web service, lists them, and opens a matching
 * details screen when one is tapped. Each time the page becomes visible, a GetMyActPending task
 * starts. The task fetches the JSON reply off the main thread, turns each record into a string map
 * in myActPendingList, and then binds that list to the ListView through MyActionsPendingAdapter. A
 * tap reads the chosen map, copies its identifiers into the shared StaticInfo singleton, and swaps
 * a details fragment into the activity's frame_container. Rows exist only after the task has bound
 * the list, so onItemClick indexes the same list the task filled.
 */
package com.minotor.uhcms.MyActionFlow;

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
import com.minotor.uhcms.adapter.MyActionsPendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActionsPendingFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private String url;
	private ProgressDialog pDialog;
	/**
	 * Holds one map per record, keyed by the TAG_ constants. Each fetch replaces it, and
	 * onItemClick reads it by the tapped position.
	 */
	ArrayList<HashMap<String, String>> myActPendingList;
	JSONArray data = null;
	ListView lvMyActPending;
	MyActionsPendingAdapter mapAdapter;

	/**
	 * Each constant is both the JSON field name read from a record and the key of that record's
	 * map, so onItemClick reads back exactly what doInBackground stored.
	 */
	private static final String TAG_DETAILS1 = "CC_DETAILS1";
	private static final String TAG_DETAILS2 = "CC_DETAILS2";
	private static final String TAG_DETAILS3 = "CC_APPL_DESC";
	private static final String TAG_AGENTID = "CC_AGENTID";
	private static final String TAG_DATASET = "CC_DATASET";
	private static final String TAG_SUMMITED_DATE = "CC_REQUEST_DATE";
	private static final String TAG_MONITOR_ID = "CC_MONITOR_ID";
	private static final String TAG_WF_STATUS = "CC_WF_STATUS";
	private static final String TAG_REQUESTOR_NO = "CC_EMPLOYEE_NO";
	private static final String TAG_REQUESTOR_NAME= "CC_EMPLOYEE_NAME";
	private static final String TAG_REMARKS= "CC_REMARKS";

	static FragmentManager fm;

	public MyActionsPendingFragment() {	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_my_act_pending, container, false);
		lvMyActPending = (ListView) rootView.findViewById(R.id.lvPendingActions);
		lvMyActPending.setOnItemClickListener(this);
		myActPendingList = new ArrayList<HashMap<String, String>>();
		fm = getActivity().getSupportFragmentManager();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The dialog goes with the screen. The page loads again when it is shown again.
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Every time the page becomes visible, a new fetch starts, so the list reloads on each return.
	 * The web address is read from StaticInfo at that moment and kept in url for the background
	 * task.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			url = StaticInfo.getInstance().getStrWebAddress();
			new GetMyActPending().execute();
		}
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        // The position indexes myActPendingList directly, which matches the rows because the
        // adapter was built over that same list.
        String agentID = myActPendingList.get(position).get(TAG_AGENTID);
        String dataset = myActPendingList.get(position).get(TAG_DATASET);
        String mode = Constants.REQUEST_MODE_APPROVAL;
        String monitorID = myActPendingList.get(position).get(TAG_MONITOR_ID);
        String strStatus = myActPendingList.get(position).get(TAG_WF_STATUS);
        String strRequestorNo = myActPendingList.get(position).get(TAG_REQUESTOR_NO);

        // The chosen record's identifiers go into the StaticInfo singleton with approval mode.
        // Below, the inter, ext and travel ids are reset to "0" and claim details and type to
        // null, so values from an earlier selection do not stay there.
        StaticInfo.getInstance().setStrAgentID(agentID);
        StaticInfo.getInstance().setStrDataset(dataset);
        StaticInfo.getInstance().setStrMode(mode);
        StaticInfo.getInstance().setStrMonitorID(monitorID);
        StaticInfo.getInstance().setStrInterID("0");
        StaticInfo.getInstance().setStrExtID("0");
        StaticInfo.getInstance().setStrTravelID("0");
        // The one-letter status becomes a word, matched without regard to case, so "p" gives
        // "PENDING". Any other letter leaves the status from an earlier selection unchanged.
        if (strStatus.equalsIgnoreCase("P"))
        {
        	StaticInfo.getInstance().setStrStatus("PENDING");
        }
        else if (strStatus.equalsIgnoreCase("A"))
        {
        	StaticInfo.getInstance().setStrStatus("APPROVED");
        }
        else if (strStatus.equalsIgnoreCase("R"))
        {
        	StaticInfo.getInstance().setStrStatus("REJECTED");
        }
        StaticInfo.getInstance().setStrRequesterNo(strRequestorNo);
        StaticInfo.getInstance().setClaimDetails(null);
        StaticInfo.getInstance().setClaimType(null);

        Fragment fragment;

		// Pick the details screen matching the record's dataset
        if (dataset.equals("otrequisition"))
        {
        	fragment = new OvertimeDetailsFragment();
        }
        else if (dataset.equals("travelapplication"))
        {
        	fragment = new TravelInputHdFragment();
        }
        else if (dataset.equals("leaveapplication"))
        {
        	fragment = new Leave1InputFragment();
        }
        else
        {
        	fragment = new ClaimDetailsFragment();
		}

		// Replacing the frame content and adding the transaction to the back stack lets Back
		// return to this list. The transition only sets the animation.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frame_container, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
        
    }
	
	private class GetMyActPending extends AsyncTask<Void, Void, Void>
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
			// With employee number E01, this builds url + "GetWorkFlowList/E01/P/A". No separator
			// is added after url, so url must already end where a path segment can follow.
			String getMyActPendingURL = url + "GetWorkFlowList/" + StaticInfo.getInstance().getStrEmployeeNo() +
										"/P/A";

			System.out.println(getMyActPendingURL);
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getMyActPendingURL, 1);
			// Wrap the returned array so it can be parsed as an object
			String tempJSONStr = "{ 'data':" + jsonStr + "}";
			Log.d("Response: ", "> " + tempJSONStr);

			if (tempJSONStr != null) {
				try {
					// org.json accepts the single-quoted key. A reply that fails to parse throws
					// here, before the list is replaced, so the list from the previous run is
					// shown again.
					JSONObject jsonObj = new JSONObject(tempJSONStr);

					// Getting JSON Array node
					myActPendingList = new ArrayList<HashMap<String, String>>();
					// A null reply becomes a null data value, so getJSONArray throws here, after
					// the list has already been emptied.
					data = jsonObj.getJSONArray("data");

					System.out.println("" + data.length());

					// looping through all pending actions
					for (int i = 0; i < data.length(); i++)
					{
						JSONObject c = data.getJSONObject(i);

						// If a field is missing, getString throws JSONException, which ends the
						// loop. Rows added before that record stay in the list and are shown.
						String agentid = c.getString(TAG_AGENTID);
						String details1 = c.getString(TAG_DETAILS1);
						String details2 = c.getString(TAG_DETAILS2);
						String details3 = c.getString(TAG_DETAILS3);
						String submittedDate = c.getString(TAG_SUMMITED_DATE);
						String dataset = c.getString(TAG_DATASET);
						String requestorNo = c.getString(TAG_REQUESTOR_NO);
						String monitorID = c.getString(TAG_MONITOR_ID);
						String status = c.getString(TAG_WF_STATUS);
						String employeeName = c.getString(TAG_REQUESTOR_NAME);
						String remarks = c.getString(TAG_REMARKS);

						HashMap<String, String> myActPending = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						myActPending.put(TAG_AGENTID, agentid);
						myActPending.put(TAG_DETAILS1, details1);
						myActPending.put(TAG_DETAILS2, details2);
						myActPending.put(TAG_DETAILS3, details3);
						myActPending.put(TAG_SUMMITED_DATE, submittedDate);
						myActPending.put(TAG_DATASET, dataset);
						myActPending.put(TAG_REQUESTOR_NO, requestorNo);
						myActPending.put(TAG_MONITOR_ID, monitorID);
						myActPending.put(TAG_WF_STATUS, status);
						myActPending.put(TAG_REQUESTOR_NAME, employeeName);
						myActPending.put(TAG_REMARKS, remarks);

						// adding the entry to the pending list
						myActPendingList.add(myActPending);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else {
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
			// A page that left its screen during the fetch has no list to fill.
			if (!isAdded())
				return;

			// getActivity() returns the host here because isAdded was checked just above.
			mapAdapter = new MyActionsPendingAdapter(getActivity(), myActPendingList);
			lvMyActPending.setAdapter(mapAdapter);
		}
	}
}
