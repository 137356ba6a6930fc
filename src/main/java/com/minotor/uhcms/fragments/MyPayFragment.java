/*
 * Fetches the employee's pay slip and shows it in an expandable list. onCreateView shows the
 * action bar and finds the list, then onActivityCreated starts GetPaySlip: its background step
 * fills the trxGroups list and the transactions map, keyed by KEY_CLASS, and onPostExecute closes
 * the progress dialog and passes both, with the edition ID from StaticInfo, to a new
 * MyPayListAdapter. The fields are written on the worker thread and read on the main thread only
 * after the task has finished.
 */
package com.minotor.uhcms.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.MyPayListAdapter;
import com.minotor.uhcms.model.MyPay.ListGroup;
import com.minotor.uhcms.model.MyPay.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the employee's pay slip: transaction classes with their totals as groups, each expanding
 * to its transactions.
 */
public class MyPayFragment extends Fragment {
    private ExpandableListView listView;
    private MyPayListAdapter adapter;
    private List<ListGroup> trxGroups;
    private Map<String, List<ListItem>> transactions;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_pay, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.my_pay);
        listView = (ExpandableListView) rootView.findViewById(R.id.my_pay_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because onPreExecute needs getActivity() for the progress dialog.
        new GetPaySlip().execute();
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the main thread around doInBackground on a
     * worker, so the dialog opened first is the one closed last.
     */
    private class GetPaySlip extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The base address, the path segment and the employee number are joined as they are,
            // e.g. employee E1 gives the base followed by "GetPaySlip/E1".
            String getPaySlipURL = StaticInfo.getInstance().getStrWebAddress() + "GetPaySlip/" + StaticInfo.getInstance().getStrEmployeeNo();
            String jsonStr = sh.makeServiceCall(getPaySlipURL, 1);
            // The service returns a bare array of groups, wrapped here so it can be read as "data".
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            // Always rebuilt, so the adapter gets empty lists rather than null when nothing loads.
            trxGroups = new ArrayList<ListGroup>();
            transactions = new HashMap<String, List<ListItem>>();
            try {
                JSONArray data = new JSONObject(tempJSONStr).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject group = data.getJSONObject(i);
                    JSONArray trxList = group.getJSONArray("TRX_LIST");
                    List<ListItem> items = new ArrayList<ListItem>();
                    for (int j = 0; j < trxList.length(); j++) {
                        JSONObject trx = trxList.getJSONObject(j);
                        // getDouble also accepts numbers sent as numeric strings, and throws for a
                        // missing key.
                        items.add(new ListItem(trx.getString("TRX_TYPE"), trx.getDouble("AMOUNT")));
                    }
                    // The group is added with its transactions, so every group has its list.
                    trxGroups.add(new ListGroup(group.getString("KEY_CLASS"), group.getString("KEY_DESC"), group.getDouble("AMOUNT")));
                    // A repeated KEY_CLASS replaces the earlier list, so both groups then expand
                    // to the later group's transactions.
                    transactions.put(group.getString("KEY_CLASS"), items);
                }
            } catch (JSONException e) {
                // A malformed element stops the loop there; groups added before it stay and are
                // shown.
                Log.e("ServiceHandler", "Couldn't read the pay slip", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Built only after the task ends, so the adapter never sees half-filled lists.
            adapter = new MyPayListAdapter(getActivity(), trxGroups, transactions,
                    StaticInfo.getInstance().getStrEditionID());
            listView.setAdapter(adapter);
        }
    }
}
