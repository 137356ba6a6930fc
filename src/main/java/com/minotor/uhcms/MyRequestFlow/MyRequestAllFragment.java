/*
 * Lists the employee's workflow requests and opens one for viewing when a row is tapped. Each time
 * the page becomes visible, setUserVisibleHint reads the base address from the StaticInfo
 * singleton and starts GetMyReqAll. That task shows a blocking dialog, fetches GetWorkFlowList for
 * the employee number with an encoded status filter, and turns each JSON row into a map. Back on
 * the UI thread, it binds the new list through MyRequestAllAdapter. onItemClick reads the tapped
 * map by position, writes its keys into StaticInfo in view-only mode and swaps in a details page
 * picked by dataset. The row list is the state shared by the fetch and the tap handler.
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
import com.minotor.uhcms.adapter.MyRequestAllAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row click listener, registered on the list in onCreateView.
 */
public class MyRequestAllFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Copied from StaticInfo on each visible call; the fetch appends the GetWorkFlowList path to
     * it directly, with no separator added.
     */
    private String url;

    static FragmentManager fm;
    ListView lvMyReqAll;

    MyRequestAllAdapter mraAdapter;
    /**
     * One map per request row, keyed by the CC_ names below; rows keep the order of the adapter
     * built from this list, which is what lets onItemClick index it by list position.
     */
    ArrayList<HashMap<String, String>> myReqAllList;

    /**
     * Created anew in each onPreExecute and dismissed in onPostExecute or in onDestroyView.
     */
    private ProgressDialog pDialog;

    // JSON Node Names
    private static final String TAG_AGENTID = "CC_AGENTID";
    /**
     * Each name is both the JSON key read from a reply row and the map key it is stored under;
     * onItemClick looks up the same keys by their literal values.
     */
    private static final String TAG_DETAILS1 = "CC_DETAILS1";
    private static final String TAG_DETAILS2 = "CC_DETAILS2";
    private static final String TAG_DETAILS3 = "CC_DETAILS3";
    private static final String TAG_APPROVER_NAME = "CC_RECIPIENT_NAME";
    private static final String TAG_SUMMITED_DATE = "CC_REQUEST_DATE";
    private static final String TAG_DATASET = "CC_DATASET";
    private static final String TAG_MONITOR_ID = "CC_MONITOR_ID";
    private static final String TAG_WF_STATUS = "CC_WF_STATUS";
    private static final String TAG_REMARKS = "CC_REMARKS";
    /**
     * Holds the array from the most recent parse and is only read inside doInBackground.
     */
    JSONArray data = null;

    public MyRequestAllFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_req_all, container, false);

        lvMyReqAll = (ListView)rootView.findViewById(R.id.lvAllRequest);
        lvMyReqAll.setOnItemClickListener(this);

        // Starts empty, so the list shows no rows until the first fetch finishes and onPostExecute
        // binds it.
        myReqAllList = new ArrayList<HashMap<String, String>>();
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
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the hint turns true a new fetch starts, so returning to this page reloads it;
        // url is re-read first so a changed address applies to the next call.
        if (isVisibleToUser) {
            url = StaticInfo.getInstance().getStrWebAddress();
            new GetMyReqAll().execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Values come from the current list at the tapped position, the same list the last
        // onPostExecute handed to the adapter.
        String agentID = myReqAllList.get(position).get("CC_AGENTID");
        String dataset = myReqAllList.get(position).get("CC_DATASET");
        String mode = Constants.REQUEST_MODE_VIEWONLY;
        String monitorID = myReqAllList.get(position).get("CC_MONITOR_ID");
        String strStatus = myReqAllList.get(position).get("CC_WF_STATUS");

        // No arguments are passed to the new page; the selection travels only through these
        // StaticInfo fields, and the internal, external and travel IDs are set to "0" so nothing
        // from an earlier selection carries over.
        StaticInfo.getInstance().setStrAgentID(agentID);
        StaticInfo.getInstance().setStrDataset(dataset);
        StaticInfo.getInstance().setStrMode(mode);
        StaticInfo.getInstance().setStrMonitorID(monitorID);
        StaticInfo.getInstance().setStrInterID("0");
        StaticInfo.getInstance().setStrExtID("0");
        StaticInfo.getInstance().setStrTravelID("0");

        // P, A, R and W are mapped as the list shows them; any other code is kept as it is.
        if(strStatus.equalsIgnoreCase("P"))
            StaticInfo.getInstance().setStrStatus("PENDING");
        else if(strStatus.equalsIgnoreCase("A"))
            StaticInfo.getInstance().setStrStatus("APPROVED");
        else if(strStatus.equalsIgnoreCase("R"))
            StaticInfo.getInstance().setStrStatus("REJECTED");
        else if(strStatus.equalsIgnoreCase("W"))
            StaticInfo.getInstance().setStrStatus("WITHDRAWN");
        else
            StaticInfo.getInstance().setStrStatus(strStatus);

        // The requester number is cleared, as are the claim details and type below, so no value
        // from a previously opened request stays in the singleton.
        StaticInfo.getInstance().setStrRequesterNo("");

        if(StaticInfo.getInstance().getClaimDetails()!=null)
            StaticInfo.getInstance().setClaimDetails(null);
        if(StaticInfo.getInstance().getClaimType()!=null)
            StaticInfo.getInstance().setClaimType(null);

        Fragment fragment;
        // Dataset picks the page, e.g. "leaveapplication" opens Leave1InputFragment, while any
        // value not matched here falls through to ClaimDetailsFragment.
        if (dataset.equals("otrequisition"))
            fragment = new OvertimeDetailsFragment();
        else if (dataset.equals("travelapplication"))
            fragment = new TravelInputHdFragment();
        else if(dataset.equals("leaveapplication"))
            fragment = new Leave1InputFragment();
        else
            fragment = new ClaimDetailsFragment();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing the activity's frame_container takes this page off screen; the back-stack
        // entry lets Back restore it.
        ft.replace(R.id.frame_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        // Commit the transaction
        ft.commit();
    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetMyReqAll extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before the fetch; the dialog cannot be cancelled, so the user
         * waits until onPostExecute or onDestroyView removes it.
         */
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
            // Stays empty if encoding fails, in which case the URL ends at the employee number
            // with no filter.
            String query="";
            try {
                // Encoding turns each slash and pipe into a percent escape, so the whole filter is
                // appended as one piece of the path; this filter includes P, the completed list's
                // does not.
                query = URLEncoder.encode("/W|A|R|C|P/R", "utf-8");

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // For employee number 123 this gives the base address followed by
            // "GetWorkFlowList/123%2FW%7CA%7CR%7CC%7CP%2FR".
            String getMyReqAllURL = url + "GetWorkFlowList/" + StaticInfo.getInstance().getStrEmployeeNo()+ query;
            System.out.println(getMyReqAllURL);

            String jsonStr = sh.makeServiceCall(getMyReqAllURL, 1);

            // The reply is taken to be a bare JSON array; wrapping it as the value of data lets
            // JSONObject parse it, and org.json accepts the single-quoted key. A null reply
            // becomes the text null, so getJSONArray throws and the list stays empty.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            Log.d("Response: ", "> " + tempJSONStr);

            if(tempJSONStr != null){
                try{
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // The field is replaced before parsing, so a failure part way through leaves
                    // only the rows read before it.
                    myReqAllList = new ArrayList<HashMap<String, String>>();

                    // Getting JSON Array node
                    data = jsonObj.getJSONArray("data");

                    System.out.println("" + data.length());

                    // looping through all requests
                    for (int i = 0; i < data.length(); i++) {
                        // getString throws JSONException when a row lacks any of the keys below,
                        // which ends the loop at that row.
                        JSONObject c = data.getJSONObject(i);

                        // tmp hashmap for single request
                        HashMap<String, String> myReqAll = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        myReqAll.put(TAG_AGENTID, c.getString(TAG_AGENTID));
                        myReqAll.put(TAG_DETAILS1, c.getString(TAG_DETAILS1));
                        myReqAll.put(TAG_DETAILS2, c.getString(TAG_DETAILS2));
                        myReqAll.put(TAG_DETAILS3, c.getString(TAG_DETAILS3));
                        myReqAll.put(TAG_SUMMITED_DATE, c.getString(TAG_SUMMITED_DATE));
                        myReqAll.put(TAG_DATASET, c.getString(TAG_DATASET));
                        myReqAll.put(TAG_APPROVER_NAME, c.getString(TAG_APPROVER_NAME));
                        myReqAll.put(TAG_MONITOR_ID, c.getString(TAG_MONITOR_ID));
                        myReqAll.put(TAG_WF_STATUS, c.getString(TAG_WF_STATUS));
                        myReqAll.put(TAG_REMARKS, c.getString(TAG_REMARKS));

                        // adding request to request list
                        myReqAllList.add(myReqAll);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread; the dialog is dismissed before the isAdded check so it does
            // not outlive a page removed during the fetch.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A page that left its screen during the fetch has no list to fill.
            if (!isAdded())
                return;

            // A fresh adapter over the whole list is set after every fetch instead of updating the
            // previous one.
            mraAdapter = new MyRequestAllAdapter(getActivity(), myReqAllList);
            lvMyReqAll.setAdapter(mraAdapter);
        }
    }
}
