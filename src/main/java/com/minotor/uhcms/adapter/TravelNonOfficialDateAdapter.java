/*
 * Feeds a ListView from a list of NonOfficialDate entries: count, items and ids all come from the
 * list held by reference, not copied. getView reuses the recycled row when one is passed,
 * otherwise inflates the row layout, then sets the check box text to the travel date and its
 * checked state to the non-official flag.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Travel.NonOfficialDate;

import java.util.List;

/**
 * One row per travel date, checked when the date is marked non-official.
 */
public class TravelNonOfficialDateAdapter extends BaseAdapter {

	Context context;
	List<NonOfficialDate> dateList;

	public TravelNonOfficialDateAdapter(Context context, List<NonOfficialDate> dateList) {
		this.context = context;
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf compares with equals, so when two entries are equal the later one gets the id of
		// the first.
		return dateList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.travel_non_official_date_list_item, null);
		}

		CheckedTextView chkTravelDate = (CheckedTextView) convertView.findViewById(R.id.chkTravelDate);

		NonOfficialDate nod = dateList.get(position);

		chkTravelDate.setText(nod.getTravelDate());
		chkTravelDate.setChecked(nod.getNonOfficial());

		return convertView;
	}
}
