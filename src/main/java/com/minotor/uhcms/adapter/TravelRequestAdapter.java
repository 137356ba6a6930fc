/*
 * Feeds a ListView of travel requests from a held list: getView takes a recycled row or inflates a
 * new one, looks up its four labels and writes agent ID, purpose, the from-to range and created
 * date, adding fixed English prefixes to two of them.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Claim.TravelRequest;

import java.util.List;

/**
 * One row per travel request: agent ID, purpose, travel dates and the date it was created.
 */
public class TravelRequestAdapter extends BaseAdapter {
	Context context;
	List<TravelRequest> trList;

	public TravelRequestAdapter(Context context, List<TravelRequest> trList) {
		this.context = context;
		this.trList = trList;
	}

	@Override
	public int getCount() {
		return trList.size();
	}

	@Override
	public Object getItem(int position) {
		return trList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// As in the other adapters, the id is the first index of an equal element, not a stored
		// key.
		return trList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.travel_request_list_item, null);
		}

		TextView txtAgentID = (TextView) v.findViewById(R.id.lblAgentID);
		TextView txtPurpose = (TextView) v.findViewById(R.id.lblPurposeOfTravel);
		TextView txtTravelDate = (TextView) v.findViewById(R.id.lblTravelDate);
		TextView txtCreatedDate = (TextView) v.findViewById(R.id.lblCreatedDate);

		TravelRequest tr = trList.get(position);

		txtAgentID.setText("Agent ID: " + tr.getAgentID());
		txtPurpose.setText(tr.getPurposeOfTravel());
		// Joins the two values with a spaced dash, e.g. A and B show as "A - B"; a null value
		// shows as the word null, as Java string concatenation does.
		txtTravelDate.setText(tr.getCcTravelFrom() + " - " + tr.getCcTravelTo());
		txtCreatedDate.setText("Created Date: " + tr.getCreatedDate());

		return v;
	}
}
