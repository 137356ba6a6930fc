/*
 * Backs the reorderable list of travel legs. DynamicListView calls moveItem as a row is dragged
 * past others, and the change is made in the caller's own list. notifyDataSetChanged then redraws
 * the rows in their new order.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.Extended.DynamicListView;
import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Travel.TravelDetail;

import java.util.List;

/**
 * One row per travel leg with the server's two detail texts. The list is held by reference, so a
 * drag in DynamicListView reorders the caller's own list.
 */
public class TravelDetailsAdapter extends BaseAdapter implements DynamicListView.SortableAdapter {
	Context context;
	List<TravelDetail> travelList;

	public TravelDetailsAdapter(Context context, List<TravelDetail> travelList) {
		this.context = context;
		this.travelList = travelList;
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
		// The id is the item's current index, or the first equal item's index, so ids change
		// whenever rows move.
		return travelList.indexOf(getItem(position));
	}

	@Override
	public void moveItem(int from, int to) {
		// Removing first shifts the later rows down, and inserting at "to" then leaves the row
		// exactly at "to". For example, moving 1 to 3 in A,B,C,D,E gives A,C,D,B,E.
		travelList.add(to, travelList.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.travel_details_list_item, null);
		}

		TextView txtDetails1 = (TextView) convertView.findViewById(R.id.lblDetails1);
		TextView txtDetails2 = (TextView) convertView.findViewById(R.id.lblDetails2);

		TravelDetail td = travelList.get(position);

		txtDetails1.setText(td.getCcDetails1());
		txtDetails2.setText(td.getCcDetails2());

		return convertView;
	}

}
