/*
 * Shows the employee's draft claims, fetched from a web service, and sends the user on into the
 * claim flow. Once the activity is created, GetDraftClaim requests the listing for the employee
 * number held in the StaticInfo singleton. It parses each element into a map of four string fields
 * appended to draftClaimList, and onPostExecute binds that list to the ListView through
 * DraftClaimAdapter. Tapping a row or the new-claim button resets the shared StaticInfo claim
 * state, then replaces the frame container with the next fragment. Later screens therefore find
 * either the chosen draft's agent id and dataset, or "0" identifiers for a new claim.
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
import com.minotor.uhcms.adapter.DraftClaimAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftClaimFragment extends Fragment implements ListView.OnItemClickListener {
    /**
     * These keys serve twice: they read each JSON element and they key each row map, so the
     * adapter and onItemClick read rows under the service's own field names.
     */
    private static final String TAG_DATASET = "dataset";
    private static final String TAG_AGENTID = "agentid";
    private static final String TAG_DETAILS1 = "cc_details1";
    private static final String TAG_DETAILS2 = "cc_details2";
    private ProgressDialog pDialog;
    Button btnNewDraftClaim;
    /**
     * Assigned on the background thread in doInBackground and not read outside it.
     */
    JSONArray data = null;

    /**
     * Created anew in each onCreateView, filled by GetDraftClaim, and indexed by row position in
     * onItemClick.
     */
    ArrayList<HashMap<String, String>> draftClaimList;
    ListView lvDraftClaim;
    DraftClaimAdapter dcAdapter;

    private String url;

    static FragmentManager fm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.draft_claim, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("DRAFT-CLAIM REQUEST");
        lvDraftClaim = (ListView) rootView.findViewById(R.id.lvDraftClaim);
        lvDraftClaim.setOnItemClickListener(this);

        draftClaimList = new ArrayList<>();
        fm = getActivity().getSupportFragmentManager();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        btnNewDraftClaim = (Button) rootView.findViewById(R.id.btnNewClaim);
        // Starts a new claim by clearing the identifiers to "0", the status and requester number
        // to empty, and any held claim details and type. Unlike onItemClick, it leaves the stored
        // dataset untouched.
        btnNewDraftClaim.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                StaticInfo.getInstance().setStrAgentID("0");
                StaticInfo.getInstance().setStrMode("0");
                StaticInfo.getInstance().setStrMonitorID("0");
                StaticInfo.getInstance().setStrInterID("0");
                StaticInfo.getInstance().setStrExtID("0");
                StaticInfo.getInstance().setStrTravelID("0");
                StaticInfo.getInstance().setStrStatus("");
                StaticInfo.getInstance().setStrRequesterNo("");

                if (StaticInfo.getInstance().getClaimDetails() != null){
                    StaticInfo.getInstance().setClaimDetails(null);
                }
                if (StaticInfo.getInstance().getClaimType() != null){
                    StaticInfo.getInstance().setClaimType(null);
                }

                FragmentManager fm1 = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm1.beginTransaction();

                ft.replace(R.id.frame_container, new ClaimCategoryFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding the replacement to the back stack lets Back return to this list instead
                // of leaving the activity.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return  rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // doInBackground builds its request from this field, so it must be read before the task is
        // started on the next line.
        url = StaticInfo.getInstance().getStrWebAddress();
        // The dialog this task shows is closed by its onPostExecute, or by onDestroyView if the
        // view goes first.
        new GetDraftClaim().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running takes its dialog down with the screen.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes draftClaimList directly, which lines up with the rows because the
        // adapter is built from this same list.
        String agentid = draftClaimList.get(position).get(TAG_AGENTID);
        String dataset = draftClaimList.get(position).get(TAG_DATASET);

        // Only this draft's agent id and dataset are kept, and every other identifier is reset
        // exactly as the new-claim button does, so ClaimDetailsFragment finds no leftovers from an
        // earlier claim in StaticInfo.
        StaticInfo.getInstance().setStrAgentID(agentid);
        StaticInfo.getInstance().setStrDataset(dataset);
        StaticInfo.getInstance().setStrMode("0");
        StaticInfo.getInstance().setStrMonitorID("0");
        StaticInfo.getInstance().setStrInterID("0");
        StaticInfo.getInstance().setStrExtID("0");
        StaticInfo.getInstance().setStrTravelID("0");
        StaticInfo.getInstance().setStrStatus("");
        StaticInfo.getInstance().setStrRequesterNo("");

        if (StaticInfo.getInstance().getClaimDetails() != null){
            StaticInfo.getInstance().setClaimDetails(null);
        }
        if (StaticInfo.getInstance().getClaimType() != null){
            StaticInfo.getInstance().setClaimType(null);
        }

        FragmentManager fm1 = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm1.beginTransaction();

        ft.replace(R.id.frame_container, new ClaimDetailsFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Shows a blocking dialog on the UI thread, fetches and parses on a background thread, then
     * binds the rows back on the UI thread.
     */
    private class GetDraftClaim extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress Dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            // The user cannot dismiss the dialog while loading.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String getDraftClaimURL = url + "GetClaimDraftListing/" + StaticInfo.getInstance().getStrEmployeeNo() + "/" + "A";
            System.out.println(getDraftClaimURL);
            // The request is base address + "GetClaimDraftListing/" + employee number + "/A"; for
            // employee 1234 the URL ends in "GetClaimDraftListing/1234/A".
            String jsonStr = sh.makeServiceCall(getDraftClaimURL, 1);

            // The reply is expected to be a bare JSON array, and wrapping it as { 'data': ... }
            // lets JSONObject parse it and getJSONArray read it back (org.json accepts
            // single-quoted names). A null reply becomes "{ 'data':null}", and getJSONArray then
            // throws JSONException into the catch below.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            Log.d("Response: ", "> " + tempJSONStr);

            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Getting JSON Array node
                    data = jsonObj.getJSONArray("data");
                    System.out.println(data.length() + "");

                    // looping through all draft claims
                    for (int i = 0; i < data.length(); i++) {
                        // getString throws when a key is missing, which jumps to the catch and
                        // keeps only the rows added before that element.
                        JSONObject c = data.getJSONObject(i);

                        String agentid = c.getString(TAG_AGENTID);
                        String cc_details1 = c.getString(TAG_DETAILS1);
                        String cc_details2 = c.getString(TAG_DETAILS2);
                        String dataset = c.getString(TAG_DATASET);

                        // tmp hashmap for single draft claim
                        HashMap<String, String> draftClaim = new HashMap<>();

                        // adding each child node to HashMap key => value
                        draftClaim.put(TAG_AGENTID, agentid);
                        draftClaim.put(TAG_DETAILS1, cc_details1);
                        draftClaim.put(TAG_DETAILS2, cc_details2);
                        draftClaim.put(TAG_DATASET, dataset);

                        // adding draft claim to draft claim list
                        draftClaimList.add(draftClaim);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and whatever rows were already added are still
                    // shown, possibly none.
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
            // The screen went while the drafts were loading.
            if (!isAdded())
                return;

            // Runs only while the fragment is attached, so getActivity() here still returns the
            // host activity.
            dcAdapter = new DraftClaimAdapter(getActivity(), draftClaimList);
            lvDraftClaim.setAdapter(dcAdapter);
        }
    }
}
