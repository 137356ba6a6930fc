/*
 * Binds each ClaimAdditionalInfo in a list to a row of the additional_info_item layout, showing
 * recipient, level, status, action date and remarks. The list is kept by reference, so rows
 * reflect whatever the list holds when the view asks for them.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Claim.ClaimAdditionalInfo;

import java.util.List;

public class AdditionalInfoAdapter extends BaseAdapter {
	Context context;
	
	/**
	 * getView looks these widgets up again on every call, so these fields only point at the views
	 * of the row bound most recently.
	 */
	private TextView textViewName, textViewLevel, textViewStatus, textViewActionDate, textViewRemarks;
	
	List <ClaimAdditionalInfo> rowItem;
	
	public AdditionalInfoAdapter(Context context, List <ClaimAdditionalInfo> infoList){
		this.rowItem = infoList;
		this.context = context;
	}
	
	@Override 
	public int getCount(){
		return rowItem.size();
	}
	
	@Override 
	public Object getItem(int position){
		return rowItem.get(position);
	}
	
	@Override
	public long getItemId(int position){
		// indexOf returns the first equal element, so the id is the position unless an earlier
		// entry equals this one.
		return rowItem.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		
		// Only a fresh row is inflated; a recycled convertView already has the layout and is just
		// rebound below.
		if(view == null){
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.additional_info_item, null);
		}
		ClaimAdditionalInfo info = rowItem.get(position);
		
		textViewName = (TextView)view.findViewById(R.id.recipientName);
		textViewLevel = (TextView)view.findViewById(R.id.level);
		textViewStatus = (TextView)view.findViewById(R.id.status);
		textViewActionDate = (TextView)view.findViewById(R.id.actionDate);
		textViewRemarks = (TextView)view.findViewById(R.id.remarks);
		
		textViewName.setText(info.getRecipientName());
		textViewLevel.setText(context.getString(R.string.level) + " " + info.getLevel());
		textViewStatus.setText(info.getStatus());
		textViewActionDate.setText(info.getDate());
		
		final String remarks = info.getRemarks();
		
		// A null or empty remark shows as a single dash, so the field never keeps a recycled row's
		// text.
		if(remarks != null && !remarks.isEmpty())
			textViewRemarks.setText(remarks);
		else
			textViewRemarks.setText("-");
		
		return view;
	}
}
