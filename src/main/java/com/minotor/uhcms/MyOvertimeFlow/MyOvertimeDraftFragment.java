/*
 * Lists the employee's draft overtime entries and lets them open one or start a new request.
 * onCreateView wires the list and New button and starts GetDraftOvertime, which fetches the drafts
 * off the main thread, parses them into otList and binds DraftOvertimeAdapter. Tapping a draft
 * copies its agent id and dataset into the StaticInfo singleton, resets the other request fields
 * and opens OvertimeDetailsFragment; New opens OvertimeTypeFragment instead. Both screens go on
 * the back stack, so returning recreates this view and reloads the list.
 */
package com.minotor.uhcms.MyOvertimeFlow;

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
import com.minotor.uhcms.adapter.DraftOvertimeAdapter;
import com.minotor.uhcms.model.Overtime.OvertimeDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOvertimeDraftFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{


    ListView lvDraft;
    DraftOvertimeAdapter adapter;
    Button btnNew;

    // JSON Node name
    private static final String TAG_AGENTID = "agentid";
    /**
     * JSON keys read from each draft object in the reply.
     */
    private static final String TAG_DATASET = "dataset";
    private static final String TAG_HOUR_APPLY = "hour_apply";
    private static final String TAG_DETAILS1 = "cc_details1";
    private static final String TAG_DETAILS2 = "cc_details2";

    /**
     * Holds the array from the latest successful parse.
     */
    JSONArray data = null;

    // Empty until a reply is read, so a failed call shows an empty list.
    ArrayList<OvertimeDetail> otList = new ArrayList<OvertimeDetail>();

    private ProgressDialog pDialog;

    /**
     * Built in doInBackground from the base address, the listing name and the employee number.
     */
    private String url;
    /**
     * Static and set in onCreateView; onClick uses it to start the transaction to the type screen.
     */
    static FragmentManager fm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.draft_overtime, container,
                false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_overtime));
        lvDraft = (ListView) rootView.findViewById(R.id.lvDraft);
        lvDraft.setOnItemClickListener(this);
        // Taken here because onClick has no other reference to the manager.
        fm = getActivity().getSupportFragmentManager();

        btnNew = (Button)rootView.findViewById(R.id.btnNew);
        btnNew.setOnClickListener(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        new GetDraftOvertime().execute();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getting values from selected ListItem
        OvertimeDetail ot = otList.get(position);

        // The same otList is given to the adapter, so the tapped position indexes the matching
        // draft.
        StaticInfo.getInstance().setStrAgentID(ot.getAgentID());
        StaticInfo.getInstance().setStrDataset(ot.getDataset());
        // Mode, the ids, status and requester are reset so values from an earlier request don't
        // carry over.
        StaticInfo.getInstance().setStrMode("0");
        StaticInfo.getInstance().setStrMonitorID("0");
        StaticInfo.getInstance().setStrInterID("0");
        StaticInfo.getInstance().setStrExtID("0");
        StaticInfo.getInstance().setStrTravelID("0");
        StaticInfo.getInstance().setStrStatus("");
        StaticInfo.getInstance().setStrRequesterNo("");

        // Both are cleared so a detail or type left from a previous pick stays out of the shared
        // state.
        if(StaticInfo.getInstance().getOvertimeDetail()!=null)
            StaticInfo.getInstance().setOvertimeDetail(null);

        if(StaticInfo.getInstance().getOvertimeType()!=null)
            StaticInfo.getInstance().setOvertimeType(null);

        // Local manager shadows the static fm field; either one reaches the activity's manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Replacing with addToBackStack lets Back return here, where onCreateView runs again and
        // refetches.
        ft.replace(R.id.frame_container, new OvertimeDetailsFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNew){
            // A new request starts at the type screen, which resets the shared state on a pick.
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, new OvertimeTypeFragment());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        }
    }



    private class GetDraftOvertime extends AsyncTask<Void, Void, Void>{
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

            // Making a request to url and getting response
            url = StaticInfo.getInstance().getStrWebAddress() + "GetOvertimeDraftListing/" + StaticInfo.getInstance().getStrEmployeeNo();
            // Blocks the background thread until the reply arrives.
            String jsonStr = sh.makeServiceCall(url, 1);
            // Wrap the returned array so it can be parsed as an object
            String tempJSONStr = "{ 'data':" + jsonStr + "}";


            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Replaced only after the wrapper parsed, so a failed parse leaves the earlier
                    // list in place.
                    otList = new ArrayList<OvertimeDetail>();
                    // Getting JSON Array node
                    data = jsonObj.getJSONArray("data");

                    // looping through all draft overtime entries
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        OvertimeDetail ot = new OvertimeDetail();
                        ot.setAgentID(c.getString(TAG_AGENTID));
                        ot.setCcDetails1(c.getString(TAG_DETAILS1));
                        ot.setCcDetails2(c.getString(TAG_DETAILS2));
                        ot.setDataset(c.getString(TAG_DATASET));
                        // org.json's getDouble also accepts a numeric string, so "2.5" and 2.5
                        // both give 2.5.
                        ot.setHourApply(c.getDouble(TAG_HOUR_APPLY));


                        otList.add(ot);


                    }
                } catch (JSONException e) {
                    // A bad entry stops the loop; drafts added before it stay in otList.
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
            // The screen may have gone (rotated or left) while loading; its dialog went with it.
            if (!isAdded())
                return;
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Runs on the main thread after parsing, binding whatever otList holds, empty when
            // nothing was read.
            adapter = new DraftOvertimeAdapter(getActivity(), otList);
            // Binding the data to listview
            lvDraft.setAdapter(adapter);
        }
    }
}
