/*
 * A picker that lists travel destinations grouped under country headings, with a search box that
 * narrows the list by short name. On creation it starts GetDestinations, which calls
 * GetTravelDestinationIOS for the employee and for the travel request type held in StaticInfo. The
 * reply is an array of countries, each holding a destinations array; it is flattened into list,
 * keeping only the rows that pass the request-type rule. setAdapterToList turns any flat list into
 * listWithCountry by inserting a TravelDestinationCountry header at each change of country.
 * Picking a destination stores it in StaticInfo and pops the back stack, and Cancel pops without
 * storing anything.
 */
package com.minotor.uhcms.MyTravelFlow;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.TravelDestinationAdapter;
import com.minotor.uhcms.model.Travel.Destination;
import com.minotor.uhcms.model.Travel.TravelDestination;
import com.minotor.uhcms.model.Travel.TravelDestinationCountry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class TravelDestinationList extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher{
	
	StaticInfo staticInfo = StaticInfo.getInstance();
	
	ListView lvDestination;
	
	JSONArray jsonArrayCountries = null;
	JSONArray jsonArrayDestinations = null;
	/**
	 * list holds every kept destination and listFiltered the search matches. listWithCountry is
	 * what the adapter shows, headers plus rows; it is cleared and refilled in place because the
	 * adapter is created once around it.
	 */
	ArrayList<TravelDestination> list = new ArrayList<>();
	ArrayList<Destination> listWithCountry = new ArrayList<>();
	ArrayList<TravelDestination> listFiltered = new ArrayList<>();

	TravelDestinationAdapter adapter;
	
	String url;
	
	/**
	 * Static, so it holds the manager from the latest onCreateView of any instance; Cancel pops
	 * through it.
	 */
	static FragmentManager fm;
	
	Button btnCancel;
	EditText txtSearch;
	
	private ProgressDialog pDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.travel_destination_list, container, false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.select_location));
		
		lvDestination = (ListView) rootView.findViewById(R.id.lvDestination);
		lvDestination.setOnItemClickListener(this);
		fm = getActivity().getSupportFragmentManager();
		
		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		txtSearch = (EditText) rootView.findViewById(R.id.txtSearch);
		txtSearch.addTextChangedListener(this);
		
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		
		// A new fetch runs each time the view is created, for example when the screen is returned
		// to from the back stack.
		new GetDestinations().execute();
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel){
			fm.popBackStack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The adapter holds both headers and destinations. Only a destination row is stored and
		// closes the picker.
		Destination td = adapter.getItem(position);
		
		if (td instanceof TravelDestination) {
			staticInfo.setTravelDestination((TravelDestination)td);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();	
		} else if (td instanceof TravelDestinationCountry) {
			
		}
	}

	private class GetDestinations extends AsyncTask<Void, Void, Void> {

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

			// The path is address + "GetTravelDestinationIOS/" + employee number + "/" + travel
			// type code. getTravelRequestType must be set before this screen opens.
			url = staticInfo.getStrWebAddress() + "GetTravelDestinationIOS/" + staticInfo.getStrEmployeeNo() + 
					"/" + staticInfo.getTravelRequestType().getTrvCode();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url, 1);
			// Wraps the bare reply array as the value of a data key so JSONObject can parse it.
			String tempJSONStr = "{ 'data':" + jsonStr + "}";
			
			// The raw reply is checked, because the wrapped string is never null. A null reply
			// skips parsing and leaves list as it was.
			if (jsonStr != null) {
				try {
					JSONObject jsonObjCountry = new JSONObject(tempJSONStr);
										
					list = new ArrayList<>();
					
					jsonArrayCountries = jsonObjCountry.getJSONArray("data");
					
					
					for (int i=0; i < jsonArrayCountries.length(); i++){
						jsonObjCountry = jsonArrayCountries.getJSONObject(i);
						// jsonObjCountry is reused for the current country so the filter below can
						// read its country_type and country_code.
						jsonArrayDestinations = jsonObjCountry.getJSONArray("destinations");
						
						for (int j=0; j < jsonArrayDestinations.length(); j++) {
							JSONObject jsonObjDest = jsonArrayDestinations.getJSONObject(j);
							String destShortDesc = jsonObjDest.getString("dest_description");
							// The short name is the text after the first hyphen, trimmed, so "ABC
							// - Town" gives "Town". Text without a hyphen is kept whole. Search
							// matches only this short name.
							if (destShortDesc.indexOf("-") != -1) {
								destShortDesc = destShortDesc.substring(destShortDesc.indexOf("-") + 1, destShortDesc.length()).trim(); 
							}

							String travelReqType = staticInfo.getTravelRequestType().getTrvCode();
							// Type "AS" keeps countries whose country_type is "AS", "NA" keeps
							// every country, and "OS" keeps only country_code "MYS". Every type
							// also keeps all destinations of the first country (i == 0), so any
							// other code yields just that country.
							if ((travelReqType.equals("AS") && jsonObjCountry.getString("country_type").equals("AS"))||
									(travelReqType.equals("NA")) ||
									(travelReqType.equals("OS") && jsonObjCountry.getString("country_code").equals("MYS"))||
									(i == 0)) {
								TravelDestination td = new TravelDestination();
								td.setCountryCode(jsonObjCountry.getString("country_code"));
								td.setCountryDescription(jsonObjCountry.getString("country_description"));
								td.setDestCode(jsonObjDest.getString("dest_code"));
								td.setDestShortDesc(destShortDesc);
								td.setDestDescription(jsonObjDest.getString("dest_description"));
								
								list.add(td);	
							}
						}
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
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// After a fetch the full list is shown whatever is typed in the search box.
			setAdapterToList(list);

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Matching is a case-insensitive substring test on the short name, so "own" matches
		// "Town". Empty or whitespace-only text, or an empty list, shows the full list.
		listFiltered.clear();
		String searchString = txtSearch.getText().toString().trim();
		if (list.size() > 0 && searchString.length() > 0) {
			for (TravelDestination d : list){
				if (d.getDestShortDesc().toLowerCase().indexOf(searchString.toLowerCase()) != -1) {
					listFiltered.add(d);
				}
			}
			
			setAdapterToList(listFiltered);
		} else {
			listFiltered.clear();
			setAdapterToList(list);
		}
	}
	
	/**
	 * A header is added only where the country description differs from the row before, so
	 * grouping relies on order. Rows A1, A2, B1 give [A, A1, A2, B, B1]. Rows arrive grouped by
	 * country and filtering keeps their order, so each country gets one header.
	 */
	private void setAdapterToList(ArrayList<TravelDestination> listForAdapter) {
		listWithCountry.clear();
		String prevCountry = "";
		for (int i=0; i < listForAdapter.size(); i++) {
			TravelDestination td = listForAdapter.get(i);
			
			if (!prevCountry.equals(td.getCountryDescription())) {
				TravelDestinationCountry tdc = new TravelDestinationCountry();
				tdc.setCountryDescription(td.getCountryDescription());
				tdc.setCountryCode(td.getCountryCode());
				listWithCountry.add(tdc);
			}

			listWithCountry.add(td);
			prevCountry = td.getCountryDescription();
		}
		
		// The adapter is created once over listWithCountry. Later calls have refilled that same
		// list above, so a notify is enough to redraw.
		if (adapter == null) {
			adapter = new TravelDestinationAdapter(getActivity(), listWithCountry);
			lvDestination.setAdapter(adapter);			
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}
