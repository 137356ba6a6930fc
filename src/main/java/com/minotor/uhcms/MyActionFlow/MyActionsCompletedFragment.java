/*
 * Lists the completed workflow entries for the employee number held in the StaticInfo singleton
 * and opens any tapped row read-only. setUserVisibleHint starts GetMyActCompleted whenever the
 * page is shown. GetMyActCompleted shows a blocking progress dialog, calls GetWorkFlowList in the
 * background with a status filter that leaves out P, maps each JSON entry's CC_ fields into a
 * HashMap, and hands the list to MyActionsCompletedAdapter. Tapping a row stores its fields in
 * StaticInfo, clears any stored claim details and claim type, and places the screen chosen by the
 * row's dataset in frame_container with a back-stack entry.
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
import com.minotor.uhcms.adapter.MyActionsCompletedAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActionsCompletedFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Web address copied from StaticInfo on each show; the request path is appended to it
     * directly, so no separator is inserted between them.
     */
    private String url;
    /**
     * Holds the most recent parsed response array; it is read only inside doInBackground.
     */
    JSONArray data = null;
    /**
     * Rows for the list, one map per entry keyed by the TAG_ names. onItemClick indexes it by
     * position, valid because the adapter wraps this same list.
     */
    ArrayList<HashMap<String, String>> myActCompletedList;

    /**
     * These strings name the JSON fields of a response entry and are reused as the keys of each
     * row map.
     */
    private static final String TAG_AGENTID = "CC_AGENTID";
    private static final String TAG_DETAILS1 = "CC_DETAILS1";
    private static final String TAG_DETAILS2 = "CC_DETAILS2";
    private static final String TAG_DETAILS3 = "CC_APPL_DESC";
    private static final String TAG_SUMMITED_DATE = "CC_REQUEST_DATE";
    private static final String TAG_DATASET = "CC_DATASET";
    private static final String TAG_REQUESTOR_NO = "CC_EMPLOYEE_NO";
    private static final String TAG_REQUESTOR_NAME = "CC_EMPLOYEE_NAME";
    /**
     * Only this page reads the recipient name field.
     */
    private static final String TAG_APPROVER_NAME = "CC_RECIPIENT_NAME";
    private static final String TAG_MONITOR_ID = "CC_MONITOR_ID";
    private static final String TAG_WF_STATUS = "CC_WF_STATUS";
    private static final String TAG_REMARKS = "CC_REMARKS";

    // Progress Dialog
    private ProgressDialog pDialog;

    MyActionsCompletedAdapter macAdapter;
    ListView lvMyActCompleted;

    /**
     * Shared by every instance because it is static; onItemClick declares its own manager rather
     * than using it.
     */
    static FragmentManager fm;

    public MyActionsCompletedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_my_act_completed, container, false);

        // Row taps go to this fragment's onItemClick.
        lvMyActCompleted = (ListView) rootView.findViewById(R.id.lvCompletedActions);
        lvMyActCompleted.setOnItemClickListener(this);
        // Empty until a fetch completes and replaces it.
        myActCompletedList = new ArrayList<HashMap<String, String>>();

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

    /**
     * Every call with true reloads the address and starts another fetch, so the list is refreshed
     * each time the page is shown; false does nothing beyond the superclass call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            url = StaticInfo.getInstance().getStrWebAddress();
            new GetMyActCompleted().execute();
        }
    }

    /**
     * The tapped row's one-letter status is still expanded to its full word, so the detail screen
     * gets the same text as on the all-actions page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String agentID = myActCompletedList.get(position).get(TAG_AGENTID);
        String dataset = myActCompletedList.get(position).get(TAG_DATASET);
        // Mode is always view-only on this page. No status switches it.
        String mode = Constants.REQUEST_MODE_VIEWONLY;
        String monitorID =  myActCompletedList.get(position).get(TAG_MONITOR_ID);
        String strStatus = myActCompletedList.get(position).get(TAG_WF_STATUS);
        String strRequestorNo = myActCompletedList.get(position).get(TAG_REQUESTOR_NO);

        // Only the StaticInfo singleton carries the selection to the next screen, so every value
        // is set before the commit below.
        StaticInfo.getInstance().setStrAgentID(agentID);
        StaticInfo.getInstance().setStrDataset(dataset);
        StaticInfo.getInstance().setStrMode(mode);
        StaticInfo.getInstance().setStrMonitorID(monitorID);
        StaticInfo.getInstance().setStrInterID("0");        //Parameter No for overtime details
        StaticInfo.getInstance().setStrExtID("0");          //Parameter No for overtime details
        StaticInfo.getInstance().setStrTravelID("0");       //Parameter Req No for travel details

        // P, A, R and W are expanded as the list shows them. Any other status is kept as its code.
        if (strStatus.equalsIgnoreCase("P"))
        {
            StaticInfo.getInstance().setStrStatus("PENDING");
        } else if (strStatus.equalsIgnoreCase("A")) {
            StaticInfo.getInstance().setStrStatus("APPROVED");
        } else if (strStatus.equalsIgnoreCase("R")) {
            StaticInfo.getInstance().setStrStatus("REJECTED");
        } else if (strStatus.equalsIgnoreCase("W")) {
            StaticInfo.getInstance().setStrStatus("WITHDRAWN");
        } else {
            StaticInfo.getInstance().setStrStatus(strStatus);
        }
        StaticInfo.getInstance().setStrRequesterNo(strRequestorNo);

        // Any claim details and claim type still in StaticInfo are reset before the detail screen
        // opens.
        if(StaticInfo.getInstance().getClaimDetails() != null)
        {
            StaticInfo.getInstance().setClaimDetails(null);
        }

        if(StaticInfo.getInstance().getClaimType() != null)
        {
            StaticInfo.getInstance().setClaimType(null);
        }

        Fragment fragment;

        // Dataset names are compared case-sensitively. For example "leaveapplication" opens
        // Leave1InputFragment, while a value matching none of the three names falls through to
        // ClaimDetailsFragment.
        if (dataset.equals("otrequisition"))
        {
            fragment = new OvertimeDetailsFragment();
        } else if(dataset.equals("travelapplication")) {
            fragment = new TravelInputHdFragment();
        } else if(dataset.equals("leaveapplication")) {
            fragment = new Leave1InputFragment();
        } else {
            fragment = new ClaimDetailsFragment();
        }

        // Declared locally, hiding the static fm field.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back-stack entry lets Back return from the detail screen to this list.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Only doInBackground leaves the main thread; the pre and post steps stay on it and are the
     * only ones touching the dialog and the list view.
     */
    private class GetMyActCompleted extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it or the
            // screen goes.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // If encoding throws the suffix stays empty; UTF-8 support is guaranteed, so that
            // branch should not run.
            String query = "";
            try {
                // Encoding escapes the slashes and bars to "%2FW%7CA%7CR%7CC%2FA", appended
                // straight after the employee number. Employee 1234 gives
                // ".../GetWorkFlowList/1234%2FW%7CA%7CR%7CC%2FA". Unlike the all-actions page, P
                // is absent from the code list.
                query = URLEncoder.encode("/W|A|R|C/A", "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String getMyActCompletedURL = url + "GetWorkFlowList/" + StaticInfo.getInstance().getStrEmployeeNo() + query;

            System.out.println(getMyActCompletedURL);
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getMyActCompletedURL, 1);

            // The response is placed under a "data" key so it can be read as an array; org.json
            // tolerates the single quotes. A null response yields "{ 'data':null}", getJSONArray
            // throws, and the list ends up empty.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            Log.d("Response: ", "> " + tempJSONStr);

            if (tempJSONStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Replacing the list here means a failure after this point still gives a new
                    // list, while a parse failure before it keeps the old rows.
                    myActCompletedList = new ArrayList<>();

                    data = jsonObj.getJSONArray("data");

                    System.out.println("" + data.length());
                    // looping through All data
                    for (int i = 0; i < data.length(); i++) {
                        // Twelve fields are read per entry, and getString throws if any is
                        // missing. The loop then stops with only the earlier entries kept; if the
                        // second entry lacks remarks, one row remains.
                        JSONObject c = data.getJSONObject(i);

                        // tmp hash map for single action
                        HashMap<String, String> myActCompleted = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        myActCompleted.put(TAG_AGENTID, c.getString(TAG_AGENTID));
                        myActCompleted.put(TAG_DETAILS1, c.getString(TAG_DETAILS1));
                        myActCompleted.put(TAG_DETAILS2, c.getString(TAG_DETAILS2));
                        myActCompleted.put(TAG_DETAILS3, c.getString(TAG_DETAILS3));
                        myActCompleted.put(TAG_SUMMITED_DATE, c.getString(TAG_SUMMITED_DATE));
                        myActCompleted.put(TAG_DATASET, c.getString(TAG_DATASET));
                        myActCompleted.put(TAG_APPROVER_NAME, c.getString(TAG_APPROVER_NAME));
                        myActCompleted.put(TAG_MONITOR_ID, c.getString(TAG_MONITOR_ID));
                        myActCompleted.put(TAG_WF_STATUS, c.getString(TAG_WF_STATUS));
                        myActCompleted.put(TAG_REQUESTOR_NO, c.getString(TAG_REQUESTOR_NO));
                        myActCompleted.put(TAG_REQUESTOR_NAME, c.getString(TAG_REQUESTOR_NAME));
                        myActCompleted.put(TAG_REMARKS, c.getString(TAG_REMARKS));

                        // adding myActCompleted to myActCompletedList
                        myActCompletedList.add(myActCompleted);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        /**
         * The dialog is closed first, before the isAdded check, so a page that has gone still
         * loses its dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A page that left its screen during the fetch has no list to fill.
            if (!isAdded())
                return;

            // Every completed fetch installs a new adapter; a failed request leaves it showing no
            // rows.
            macAdapter = new MyActionsCompletedAdapter(getActivity(),
                    myActCompletedList);

            lvMyActCompleted.setAdapter(macAdapter);

        }
    }
}
