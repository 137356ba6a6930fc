/*
 * Backs a ListView of saved travel drafts and reads the caller's list in place. Each row is built
 * by putting labels in front of values from a TravelSummary.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Travel.TravelSummary;

import java.util.List;

/**
 * Lists travel drafts: the agent id, the server's first detail text and the draft date taken
 * from getCcDetails2.
 */
public class DraftTravelAdapter extends BaseAdapter {

	Context context;

	List<TravelSummary> travelList;

	public DraftTravelAdapter(Context context, List<TravelSummary> list) {
		this.context = context;
		this.travelList = list;
	}

	@Override
	public int getCount() {
		return travelList.size();
	}

	@Override
	public Object getItem(int position) {
		return travelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index holding an item equal to this one, so equal drafts share an
		// id.
		return travelList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A recycled row is reused; all three texts are overwritten below.
		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.draft_travel_list_item, null);
		}

		TextView txtAgentID = (TextView) v.findViewById(R.id.lblAgentID);
		TextView txtDetail1 = (TextView) v.findViewById(R.id.lblDetail1);
		TextView txtDetail2 = (TextView) v.findViewById(R.id.lblDetail2);

		TravelSummary ts = travelList.get(position);

		// Labels are joined in code: an agent id of 42 shows "Agent ID: 42", and a null id shows
		// "Agent ID: null".
		txtAgentID.setText("Agent ID: " + ts.getAgentID());
		txtDetail1.setText(ts.getCcDetails1());
		// The value from getCcDetails2 is shown unchanged after the "Draft Date: " label.
		txtDetail2.setText("Draft Date: " + ts.getCcDetails2());

		return v;
	}
}
