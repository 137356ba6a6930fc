/*
 * Lists, in a grid, the years returned by the GetEAYears service for the employee number held by
 * StaticInfo. onCreateView titles the action bar by edition and registers the fragment as the
 * grid's click listener. onActivityCreated then starts GetEAForms, which shows a progress dialog
 * and fetches and parses the reply into the data field on a background thread. Back on the UI
 * thread, the task turns each element's YEAR into an EAForm and installs a new adapter. Tapping a
 * cell shows its year in a toast.
 */
package com.minotor.uhcms.EAForm;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.EAFormGridAdapter;
import com.minotor.uhcms.model.EAForm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAFormFragment extends Fragment implements AdapterView.OnItemClickListener {
    private StaticInfo staticInfo;
    JSONObject jObj;
    /**
     * Written in GetEAForms.doInBackground and read in its onPostExecute, which AsyncTask runs
     * afterwards on the UI thread. A failed parse leaves the previous value, which is null on a
     * first load.
     */
    JSONArray data = null;
    private String url;
    private GridView gridView;
    private EAFormGridAdapter gridAdapter;
    private ArrayList<EAForm> eaForms;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_eaform,
                container, false);
        staticInfo = StaticInfo.getInstance();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Editions other than EDITION_ID_MY and EDITION_ID_TH, including EDITION_ID_SG, get the
        // IR8A title. The edition id must not be null.
        if (staticInfo.getStrEditionID().equals(Constants.EDITION_ID_MY)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("MY EA");
        } else if (staticInfo.getStrEditionID().equals(Constants.EDITION_ID_TH)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("MY 50 Tawi");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("MY IR8A");
        }
        gridView = (GridView) rootView.findViewById(R.id.gridViewEAForm);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = StaticInfo.getInstance().getStrWebAddress();
        // An AsyncTask instance can run only once, so every call creates a new GetEAForms.
        new GetEAForms().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        EAForm item = (EAForm) parent.getItemAtPosition(position);
        Toast.makeText(getActivity(), "" + item.getYear(), Toast.LENGTH_LONG).show();
    }

    private class GetEAForms extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The web address is prefixed as is, so it must end with a slash for GetEAYears to
            // form its own path segment.
            String getEAYearsURL = StaticInfo.getInstance().getStrWebAddress() + "GetEAYears/" + StaticInfo.getInstance().getStrEmployeeNo();
            String jsonStr = sh.makeServiceCall(getEAYearsURL, 1);
            // Wrapping lets a reply that is a bare JSON array be read as the data property;
            // org.json accepts the single quotes. A null reply becomes { 'data':null}, whose value
            // is not an array, so getJSONArray throws and data keeps its old value.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);
                    // Getting JSON Array node
                    data = jsonObj.getJSONArray("data");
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
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                // A fresh list is built each time. If an element has no numeric YEAR, getInt
                // throws and the loop stops, keeping the years read before it.
                eaForms = new ArrayList<>();
                // data stays null when the response could not be parsed
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    EAForm ea = new EAForm();
                    ea.setYear(c.getInt("YEAR"));
                    eaForms.add(ea);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // Built even for an empty list, so a failed load shows an empty grid.
            gridAdapter = new EAFormGridAdapter(getActivity(), R.layout.grid_item_eaform, eaForms);
            gridAdapter.notifyDataSetChanged();
            gridView.invalidateViews();
            gridView.setAdapter(gridAdapter);
        }
    }
}
