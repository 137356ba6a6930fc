/*
 * Shows claim details in a ListView, one row per detail, and recycles rows as it scrolls. The
 * adapter keeps the caller's list itself, so edits to that list appear on the next
 * notifyDataSetChanged or redraw.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Claim.ClaimDetails;

import java.util.List;

/**
 * One row per claim detail: description, two detail texts and the amount claimed.
 */
public class ClaimDetailsAdapter extends BaseAdapter {
	Context context;
	List<ClaimDetails> cdList;

	public ClaimDetailsAdapter(Context context, List<ClaimDetails> cdList) {
		this.context = context;
		this.cdList = cdList;
	}

	@Override
	public int getCount() {
		return cdList.size();
	}

	@Override
	public Object getItem(int position) {
		return cdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index holding an item equal to this one, so an item equal to an
		// earlier one gets the earlier index.
		return cdList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView has none to recycle. A recycled row keeps its
		// views, and every text in it is set again below.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.claim_details_list_item, null);
		}

		TextView txtDetails1 = (TextView) convertView.findViewById(R.id.lblDetails1);
		TextView txtDetails2 = (TextView) convertView.findViewById(R.id.lblDetails2);
		TextView txtDetails3 = (TextView) convertView.findViewById(R.id.lblDetails3);
		TextView txtTotalAmount = (TextView) convertView.findViewById(R.id.lblTotalAmount);

		// The list is held by reference, so a row removed by the fragment is gone here too.
		ClaimDetails cd = cdList.get(position);

		txtDetails1.setText(cd.getClaimDescription());
		txtDetails2.setText(cd.getCcDetails1());
		txtDetails3.setText(cd.getCcDetails2());
		// Two decimals, rounded: 12.5 shows "12.50" and 3.456 shows "3.46". The decimal separator
		// follows the device's default locale.
		txtTotalAmount.setText(String.format("%.2f", cd.getClaimAmount()));

		return convertView;
	}

}
