/*
 * Shows the days of a travel request, each of which can be marked non official, loaded from and
 * saved to the web service under the header id in StaticInfo. onCreateView decides whether the
 * screen is read-only from the mode and requester in StaticInfo and hides Save when it is.
 * onViewCreated fetches GetTravelNonOfficial through ExtendedHttp, and onDataLoaded builds
 * NonOfficialDate rows and the adapter. A tap flips a row's flag when editable. Save posts every
 * row, with the header, agent and employee ids, to wsUpdateTravelNonOfficial and finishes the
 * activity when the reply holds a data object.
 */
package com.minotor.uhcms.MyTravelFlow;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.minotor.uhcms.Extended.ExtendedHttp;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.TravelNonOfficialDateAdapter;
import com.minotor.uhcms.model.Travel.NonOfficialDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelNonOfficialDateFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btnSave;
	private TravelNonOfficialDateAdapter mAdapter;
	private StaticInfo staticInfo;
	private List<NonOfficialDate> list;
	private ListView lvNonOfficialDate;
	private boolean isViewOnly;
	private ProgressDialog pDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.travel_non_official_date, container, false);
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Travel Non Official");
		
		lvNonOfficialDate = (ListView) rootView.findViewById(R.id.lvNonOfficialDate);
		lvNonOfficialDate.setOnItemClickListener(this);
		
		btnSave = (Button) rootView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		staticInfo = StaticInfo.getInstance();
		
		// Mode "0" is editable. Mode "2" is editable only when the requester number equals the
		// actual employee number, and any other mode is read-only, so mode "1" gives read-only.
		if (staticInfo.getStrMode().equalsIgnoreCase("0")) {
			isViewOnly = false;
		} else {
			if (staticInfo.getStrMode().equalsIgnoreCase("2") && staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo())){
				isViewOnly = false; 
			} else {
				isViewOnly = true;
			}
		}
		

		if (isViewOnly) {
			btnSave.setVisibility(View.GONE);
			btnSave.setEnabled(false);
			btnSave.setClickable(false);
		} else {
			btnSave.setVisibility(View.VISIBLE);
			btnSave.setEnabled(true);
			btnSave.setClickable(true);
		}
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// One dialog is built here and shared by the load and the save, each of which shows and
		// dismisses it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		
		String url = StaticInfo.getInstance().getStrWebAddress() + "GetTravelNonOfficial/" + StaticInfo.getInstance().getStrHdID();
		
		ExtendedHttp http = new ExtendedHttp() {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				JSONArray data = null;
				try {
					// result is null when the reply is not JSON, such as an error page.
					if (result != null)
						data = result.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onDataLoaded(data);
				
			}
		};

		pDialog.show();
		http.load(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSave) {
			saveTravelNonOfficialDate();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored when read-only. The flag is flipped on the object the adapter holds, so
		// a notify redraws the row.
		if (!isViewOnly) {
			NonOfficialDate nod = list.get(position);
			nod.setNonOfficial(!nod.getNonOfficial());
			
			list.set(position, nod);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void onDataLoaded(JSONArray data){
		try {
			// No data array, or a row that fails to parse, ends in the catch below.
			if (data == null)
				throw new JSONException("No data array");
			// list is first assigned here, once the reply arrives. onItemClick and
			// saveTravelNonOfficialDate both read it.
			list = new ArrayList<NonOfficialDate>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				NonOfficialDate nod = new NonOfficialDate(object);
				list.add(nod);
			}

			
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			
			// The adapter is built only after every row has parsed, so the screen never shows part
			// of a reply.
			mAdapter = new TravelNonOfficialDateAdapter(getActivity(), list);
			lvNonOfficialDate.setAdapter(mAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
			// The screen closes rather than offer a partial list, whose Save would replace every
			// stored day.
			pDialog.dismiss();
			Toast.makeText(getActivity(), "Fail to Load Non Official Dates", Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
	}

	public void saveTravelNonOfficialDate(){
		pDialog.show();

		// The body carries hdid, agentid and employee_no, plus items with the JSON of every row,
		// changed or not.
		JSONObject params = new JSONObject();
		try {
			params.put("hdid", staticInfo.getStrHdID());
			params.put("agentid", staticInfo.getStrAgentID());
			params.put("employee_no", staticInfo.getStrEmployeeNo());
			JSONArray items = new JSONArray();

			for (int i = 0; i < list.size(); i++){
				items.put(list.get(i).getJSON());
			}
			params.put("items", items);
		} catch (JSONException e) {
			e.printStackTrace();
		}



		ExtendedHttp http = new ExtendedHttp() {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// The dialog is dismissed before the reply is checked, so it closes whether the
				// save succeeded or not.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}

				try {
					// only closes the screen when the response carries a "data" object
					result.getJSONObject("data");
					getActivity().finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// The path is appended to the web address directly and sent with ExtendedHttp.POST and the
		// JSON body built above.
		String url = StaticInfo.getInstance().getStrWebAddress() + "wsUpdateTravelNonOfficial";
		http.load(url, ExtendedHttp.POST, params);

	}
}
