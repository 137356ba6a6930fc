/*
 * Shows the draft travel requests for the employee number held in StaticInfo and opens the travel
 * entry screen. Each view creation starts a GetDraftTravel task. It fetches JSON from the web
 * service off the main thread and builds TravelSummary objects into list. Back on the main thread
 * it wraps that list in a DraftTravelAdapter. Tapping a row, or the new button, writes values into
 * the StaticInfo singleton and then replaces frame_container with TravelInputHdFragment on the
 * back stack.
 */
package com.minotor.uhcms.fragments;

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

import com.minotor.uhcms.MyTravelFlow.TravelInputHdFragment;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.DraftTravelAdapter;
import com.minotor.uhcms.model.Travel.TravelSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTravelDraftFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Static, so one reference is shared by every instance; each onCreateView overwrites it with
     * the current activity's manager, and onClick uses whichever one was stored last.
     */
    static FragmentManager fm;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is null until the first fetch
     * starts.
     */
    private ProgressDialog pDialog;
    Button btnNew;
    DraftTravelAdapter adapter;
    /**
     * Made anew by every fetch, and left empty when the service fails. onItemClick indexes it by
     * row position, which only lines up because the adapter is built on this same list.
     */
    ArrayList<TravelSummary> list;
    /**
     * The array parsed by the last fetch, read only inside doInBackground while list is built; it
     * stays null if parsing fails before the array is read.
     */
    JSONArray data = null;
    /**
     * Set by doInBackground to the address of the latest request.
     */
    private String url;
    ListView lvDraft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.draft_travel, container, false);
        this.lvDraft = (ListView) rootView.findViewById(R.id.lvDraft);
        this.lvDraft.setOnItemClickListener(this);
        fm = getActivity().getSupportFragmentManager();
        btnNew = (Button)rootView.findViewById(R.id.btnNew);
        btnNew.setOnClickListener(this);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

        // Runs on every view creation, so coming back from TravelInputHdFragment (added to the
        // back stack below) rebuilds the view and loads the drafts again.
        new GetDraftTravel().execute();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        // Starts a blank request: IDs go to "0", status and requester number to empty, the stored
        // travel objects to null and the dataset to "travelapplication", overwriting whatever an
        // opened draft wrote.
        if (v.getId() == R.id.btnNew){
            StaticInfo.getInstance().setStrAgentID("0");
            StaticInfo.getInstance().setStrMode("0");
            StaticInfo.getInstance().setStrMonitorID("0");
            StaticInfo.getInstance().setStrInterID("0");
            StaticInfo.getInstance().setStrHdID("0");
            StaticInfo.getInstance().setStrSeqNo("0");
            StaticInfo.getInstance().setStrStatus("");
            StaticInfo.getInstance().setStrRequesterNo("");
            StaticInfo.getInstance().setTravelDetail(null);
            StaticInfo.getInstance().setTravelSummary(null);
            StaticInfo.getInstance().setTravelPurpose(null);
            StaticInfo.getInstance().setTravelRequestType(null);
            StaticInfo.getInstance().setStrDataset("travelapplication");

            // Replace plus addToBackStack(null) lets Back pop the entry screen and return to this
            // list.
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container,new TravelInputHdFragment());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StaticInfo si = StaticInfo.getInstance();
        TravelSummary travelSummary = list.get(position);
        si.setTravelSummary(travelSummary);
        si.setTravelDetail(null);
        si.setTravelPurpose(null);
        si.setTravelRequestType(null);
        si.setTravelDestination(null);

        // Only agent ID, dataset and HdID come from the chosen draft; the other IDs are reset to
        // "0" and status and requester number to empty, the same as for a new request.
        si.setStrAgentID(travelSummary.getAgentID());
        si.setStrDataset(travelSummary.getDataset());
        si.setStrHdID(travelSummary.getHdID());
        si.setStrMode("0");
        si.setStrMonitorID("0");
        si.setStrInterID("0");
        si.setStrStatus("");
        si.setStrRequesterNo("");

        // Reads the manager from the current activity instead of the static field.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container,new TravelInputHdFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread between them. AsyncTask makes the fields written in the background (url, list, data)
     * visible to onPostExecute.
     */
    private class GetDraftTravel extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss it and work with the list before it is
            // filled.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();
            // With employee number E1 the request goes to the stored web address followed directly
            // by GetTravelDraftListing/E1; nothing is inserted between the two parts.
            url = StaticInfo.getInstance().getStrWebAddress()+"GetTravelDraftListing/"+StaticInfo.getInstance().getStrEmployeeNo();
            String jsonStr = sh.makeServiceCall(url, 1);
            // The body is expected to be a JSON array, which JSONObject cannot parse directly, so
            // it is wrapped as the value of key data: [{...},{...}] becomes {
            // 'data':[{...},{...}]}; org.json accepts the single-quoted key.
            String tempJSONStr = "{ 'data':"+jsonStr+"}";
            Log.d("TravelFragment","tempJSON:"+tempJSONStr);
            // Created before the null check, so the adapter gets an empty list rather than null
            // when the call fails.
            list = new ArrayList<TravelSummary>();
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);
                    // Getting JSON Array node
                    data = jsonObj.getJSONArray("data");
                    // looping through all draft travels
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        TravelSummary travelSummary = new TravelSummary();
                        // getString throws JSONException when a key is absent; numbers in the body
                        // come back as their text form.
                        travelSummary.setHdID(c.getString("hdid"));
                        travelSummary.setAgentID(c.getString("agentid"));
                        travelSummary.setCcDetails1(c.getString("cc_details1"));
                        travelSummary.setCcDetails2(c.getString("cc_details2"));
                        travelSummary.setDataset(c.getString("dataset"));
                        travelSummary.setPurposeOfTravel(c.getString("purpose_of_travel"));
                        travelSummary.setTravelEndDate(c.getString("travel_end_date"));
                        travelSummary.setTravelPurpose(c.getString("travel_purpose"));
                        travelSummary.setTravelPurposeDesc(c.getString("travel_purpose_desc"));
                        travelSummary.setTravelReqType(c.getString("travel_req_type"));
                        travelSummary.setTravelReqTypeDesc(c.getString("travel_req_type_desc"));
                        travelSummary.setTravelStartDate(c.getString("travel_start_date"));

                        list.add(travelSummary);
                    }
                } catch (JSONException e) {
                    // A parse error or missing key ends the loop. Drafts added before the bad
                    // entry stay in list, later ones are dropped, and the user sees no message.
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
            // The screen was rotated or closed while loading: the dialog went with that window,
            // and a fragment shown now loads for itself.
            if (!isAdded())
                return;
            // pDialog was set in onPreExecute, which always runs before this method.
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A new adapter is built for each fetch, on the same list that onItemClick indexes.
            adapter = new DraftTravelAdapter(getActivity(),list);
            lvDraft.setAdapter(adapter);
        }

    }
}
