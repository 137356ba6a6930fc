/*
 * Binds action records, each a map keyed by uppercase CC_ field names, to rows of the
 * my_act_all_list_item layout. Raw dataset and workflow status codes are turned into readable
 * labels, and remarks are shown only when present.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;

import java.util.HashMap;
import java.util.List;

public class MyActionsAllAdapter extends BaseAdapter {
		
	Context context;
	
	List<HashMap<String, String>> rowItem;
	 
	public MyActionsAllAdapter(Context context, List<HashMap<String, String>> rowItem) {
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
		// The id is the first index of an equal map, so two rows with identical fields share an
		// id.
		return rowItem.indexOf(getItem(position));
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 
		View v = convertView;
 
		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.my_act_all_list_item, null);
		}
		
		TextView txtAgentID = (TextView) v.findViewById(R.id.lblAgentID);
		TextView txtDataSet = (TextView) v.findViewById(R.id.lblDataset);
		TextView txtAmount = (TextView) v.findViewById(R.id.lblAmount);
		TextView txtSubmittedDate = (TextView) v.findViewById(R.id.lblSubmittedDate);
		TextView txtTravelRemarks = (TextView) v.findViewById(R.id.lblTravelRemarks);
		TextView txtStatus = (TextView) v.findViewById(R.id.lblStatus);
		TextView txtRequestorName = (TextView) v.findViewById(R.id.lblRequestorName);
		TextView txtDetails2 = (TextView) v.findViewById(R.id.lblDetails2);
		
		HashMap<String, String> row_pos = rowItem.get(position);
		
		txtAgentID.setText("Agent ID: " + row_pos.get("CC_AGENTID"));
		txtAmount.setText(row_pos.get("CC_DETAILS1"));
		txtSubmittedDate.setText("Submitted Date: " + row_pos.get("CC_REQUEST_DATE"));
		txtRequestorName.setText("Requestor: " + row_pos.get("CC_EMPLOYEE_NAME"));
		txtDetails2.setText(row_pos.get("CC_DETAILS2"));
		
		// CC_REMARKS must be present because isEmpty is called on it. An empty value hides the
		// remarks line with GONE so it takes no space. Both branches set visibility because a
		// recycled row may carry the other state.
		if(!row_pos.get("CC_REMARKS").isEmpty()) {
			
			txtTravelRemarks.setText("Remarks: " + row_pos.get("CC_REMARKS"));
			txtTravelRemarks.setVisibility(View.VISIBLE);
			
		}else {
			txtTravelRemarks.setVisibility(View.GONE);
		}
		
		// Codes are matched ignoring case. Unlike the draft claim list, a code not listed here is
		// shown as it is rather than grouped under a catch-all label.
		String dataset = row_pos.get("CC_DATASET");
		if (dataset.equalsIgnoreCase("claimentapplication")) {
			dataset = "Entertainment";
		} else if (dataset.equalsIgnoreCase("travelapplication")) {
			dataset = "Travel Application";
		} else if (dataset.equalsIgnoreCase("claimtravelapplication")) {
			dataset = "Travel";
		} else if (dataset.equalsIgnoreCase("claimotherapplication")) {
			dataset = "Others"; 
		} else if (dataset.equalsIgnoreCase("otrequisition")) {
			dataset = "Overtime"; 
		} else if (dataset.equalsIgnoreCase("leaveapplication")) {
			dataset = "Leave"; 
		}
		
		txtDataSet.setText(dataset);
		
		// CC_WF_STATUS must be present. Single-letter codes map to words regardless of case, so a
		// gives APPROVED; any other value, a longer word included, is displayed unchanged.
		String strStatus = row_pos.get("CC_WF_STATUS");
		
		if (strStatus.equalsIgnoreCase("P")) {
			strStatus = "PENDING";
		} else if (strStatus.equalsIgnoreCase("A")) {
			strStatus = "APPROVED";
		} else if (strStatus.equalsIgnoreCase("R")) {
			strStatus = "REJECTED";
		} else if (strStatus.equalsIgnoreCase("W")) {
			strStatus = "WITHDRAWN";
		}
		
		txtStatus.setText(strStatus);
		
		return v;
	}
}
