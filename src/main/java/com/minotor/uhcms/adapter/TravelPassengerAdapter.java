/*
 * Feeds a ListView from a list of Passenger objects held by reference, not copied. getView
 * inflates the passenger row only when no recycled view is passed, then fills its two labels from
 * the passenger at that position, so a reused row always has both labels rewritten.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Travel.Passenger;

import java.util.List;

/**
 * Additional passengers of a travel request: name and contact per row. getItem gives the
 * Passenger itself.
 */
public class TravelPassengerAdapter extends BaseAdapter {

	Context context;
	List<Passenger> rowItem;

	public TravelPassengerAdapter(Context context, List<Passenger> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
	}

	@Override
	public int getCount() {
		return rowItem.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index whose element equals this one, so equal passengers at
		// different positions share an id.
		return rowItem.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.travel_passenger_list_item, null);
		}

		TextView txtName = (TextView) convertView.findViewById(R.id.lblName);
		TextView txtContact = (TextView) convertView.findViewById(R.id.lblContact);

		Passenger passenger = rowItem.get(position);

		txtName.setText(passenger.getPassengerName());
		txtContact.setText(passenger.getContact());

		return convertView;
	}
}
