/*
 * Fetches the claim types that the current employee may use for the chosen category, shows them in
 * a list and stores the tapped one in StaticInfo before returning to the previous screen.
 * onActivityCreated maps the dataset set by ClaimCategoryFragment to a one-letter category and
 * starts GetClaimTypeListing. The task's background step parses each row into the claimType list,
 * and its onPostExecute binds that list to the adapter. Cancel returns without storing a type.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.ClaimTypeAdapter;
import com.minotor.uhcms.model.Claim.ClaimType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimTypeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView lvClaimType;
    Button btnCancel;
    private ProgressDialog pDialog;
    JSONArray data = null;
    /**
     * One-letter category sent to the service (E, T or O); onActivityCreated sets it before the
     * task reads it.
     */
    private String strClaimType;
    private String url;

    static FragmentManager fm;
    /**
     * Parsed types; the adapter shows this same list, so list positions index it directly.
     */
    private List<ClaimType> claimType;
    ClaimTypeAdapter ctAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_claim_type, container, false);
        lvClaimType = (ListView) rootView.findViewById(R.id.lvClaimType);
        lvClaimType.setOnItemClickListener(this);
        btnCancel = (Button)rootView.findViewById(R.id.btnCTCancel);
        btnCancel.setOnClickListener(this);

        claimType = new ArrayList<ClaimType>();
        fm = getActivity().getSupportFragmentManager();

        // The flag is set in StaticInfo as soon as this screen is built, before any type is
        // chosen.
        StaticInfo.getInstance().setFromClaimType(true);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        url = StaticInfo.getInstance().getStrWebAddress();

        // The dataset must be non-null, and the comparison ignores case; "claimotherapplication"
        // and any other value fall through to O.
        if(StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication"))
        {   strClaimType="E";
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Entertainment Claim"); }
        else if(StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication"))
        {   strClaimType="T";
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Travel Claim"); }
        else
        {   strClaimType="O";
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Others Claim"); }

        new GetClaimTypeListing().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running takes its dialog down with the screen.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // ctAdapter was built over claimType, so the position maps to the same object that is
        // fetched from the adapter below.
        Toast.makeText(getActivity(), ""+claimType.get(position).getClaimDescription(), Toast.LENGTH_SHORT).show();

        //1. Extract the Type from ListView
        ClaimType ct = (ClaimType) ctAdapter.getItem(position);
        StaticInfo.getInstance().setClaimType(ct);

        // Popping returns to the screen that opened this one, which can then read the chosen type
        // from StaticInfo.
        fm.popBackStack();

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.btnCTCancel) {

            // Leaves without touching the claim type stored in StaticInfo.
            fm.popBackStack();
        }
    }

    /**
     * Numbers arrive as JSON strings and are parsed with Double.parseDouble. A missing key, or a
     * number that does not parse, skips this type, since the add comes last.
     */
    public void populateClaimTypeListing(JSONObject jo){
        ClaimType ct = new ClaimType();

        try
        {
            ct.setAttachFlag(jo.getString("attach_flag"));
            ct.setCategoryCode(jo.getString("category_code"));
            // Double.parseDouble trims surrounding spaces and accepts forms such as "12.50"; an
            // empty string throws NumberFormatException.
            ct.setCcCarAmount(Double.parseDouble(jo.getString("cc_car_amount")));
            ct.setCcClaimAmount(Double.parseDouble(jo.getString("cc_claim_amount")));
            ct.setCcClaimRate(Double.parseDouble(jo.getString("cc_claim_rate")));
            ct.setCcFixedMeal(jo.getString("cc_fixed_meal"));
            ct.setCcMotorAmount(Double.parseDouble(jo.getString("cc_motor_amount")));
            ct.setCcQuantity(Double.parseDouble(jo.getString("cc_quantity")));
            ct.setCcTravelFrom(jo.getString("cc_travel_from"));
            ct.setCcTravelTo(jo.getString("cc_travel_to"));
            ct.setClaimCategory(jo.getString("claim_category"));
            ct.setClaimCode(jo.getString("claim_code"));
            ct.setClaimDescription(jo.getString("claim_description"));
            ct.setClaimGstRate(Double.parseDouble(jo.getString("cc_gst_rate")));
            ct.setClaimGstDiscrepencyRate(Double.parseDouble(jo.getString("cc_gst_discrepancy")));
            ct.setDefaultGSTTaxCode(jo.getString("cc_gst_tax_code"));
            ct.setDefaultGSTTaxInvoice(jo.getString("cc_gst_tax_invoice"));

            //Add claim type into array list
            claimType.add(ct);

        }catch(JSONException | NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    private class GetClaimTypeListing extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressbar
            pDialog = new ProgressDialog(getActivity());
            // Set progressbar message
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so the user waits until onPostExecute or
            // onDestroyView dismisses it.
            pDialog.setCancelable(false);
            // Show progressbar
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Create a Handler
            ServiceHandler sh = new ServiceHandler();

            // The URL segments, in order, are the employee number, the category letter, the fixed
            // segment 20150501 and the travel ID, which ClaimCategoryFragment resets to "0" on
            // each category pick.
            String getClaimTypeURL = url+"GetClaimTypeList/"+StaticInfo.getInstance().getStrEmployeeNo()+"/"+strClaimType+"/20150501/"+ StaticInfo.getInstance().getStrTravelID();
            System.out.println(getClaimTypeURL);
            // Making a request call
            String jsonStr = sh.makeServiceCall(getClaimTypeURL,1);
            // The reply is wrapped as { 'data': reply } so that an array can be read through
            // getJSONArray. A null reply becomes { 'data':null }, getJSONArray then throws, and
            // the list stays empty.
            String tempJSONStr = "{ 'data':"+jsonStr+"}";
            Log.d("Response: ", "> " + tempJSONStr);

            /** Parsing the received data to JSON Objects */
            if (tempJSONStr != null) {
                try {
                    // Creating JSONObject from String
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Creating JSONArray from JSONObject
                    data = jsonObj.getJSONArray("data");
                    System.out.println(data.length()+"");
                    // A JSONException on one element ends the loop; types already added stay in
                    // the list.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        populateClaimTypeListing(c);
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

            /**************************************************************************/
            /* Update the UI */

            super.onPostExecute(result);

            // The dialog is dismissed before the isAdded check, so it comes down even when the
            // screen is gone.
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The screen went while the types were loading.
            if (!isAdded())
                return;

            // Updating parsed JSON data into ListView
            ctAdapter = new ClaimTypeAdapter(getActivity(), claimType);
            // Rows appear only now; until this point the list has no adapter.
            lvClaimType.setAdapter(ctAdapter);

        }
    }
}
