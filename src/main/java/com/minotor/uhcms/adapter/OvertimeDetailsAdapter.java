/*
 * Shows each OvertimeDetail from the list handed to the constructor as one row with its type
 * description, two detail strings and the hours applied. The list is held by reference, and the
 * position indexes it directly in getItem and getView.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Overtime.OvertimeDetail;

import java.util.List;

public class OvertimeDetailsAdapter extends BaseAdapter {
	Context context;
	List<OvertimeDetail> otList;
	
	public OvertimeDetailsAdapter(Context context, List<OvertimeDetail> otList) {
		this.context = context;
		this.otList = otList;
	}

	@Override
	public int getCount() {
		return otList.size();
	}

	@Override
	public Object getItem(int position) {
		return otList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index whose element equals this one, so equal details share an id.
		return otList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.overtime_details_list_item, null);
		}
		
		TextView txtDetails1 = (TextView) convertView.findViewById(R.id.lblDetails1);
		TextView txtDetails2 = (TextView) convertView.findViewById(R.id.lblDetails2);
		TextView txtDetails3 = (TextView) convertView.findViewById(R.id.lblDetails3);
		TextView txtTotalAmount = (TextView) convertView.findViewById(R.id.lblTotalAmount);
		
		OvertimeDetail ot = otList.get(position);
		
		txtDetails1.setText(ot.getOtTypeDesc());
		txtDetails2.setText(ot.getCcDetails1());
		txtDetails3.setText(ot.getCcDetails2());
		// Hours print with two decimals in the default locale, for example 1.5 shows as "1.50".
		txtTotalAmount.setText(String.format("%.2f", ot.getHourApply()));
		
		return convertView;
	}

}
