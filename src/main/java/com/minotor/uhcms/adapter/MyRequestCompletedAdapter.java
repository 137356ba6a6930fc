/*
 * Renders each finished request, held as a HashMap of string columns, into one ListView row. The
 * list passed to the constructor is kept by reference and indexed directly by getCount, getItem
 * and getView, so later changes to it appear once the owner calls notifyDataSetChanged. getView
 * fills the labels from fixed keys and turns the dataset and workflow-status codes into readable
 * text.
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

public class MyRequestCompletedAdapter extends BaseAdapter {
	Context context; 
	List<HashMap<String, String>> rowItem;
	
	public MyRequestCompletedAdapter(Context context, List<HashMap<String, String>> rowItem) {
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
		// indexOf returns the first element equal to this row, and HashMap equality compares
		// contents, so two rows with identical columns both get the lower index as their id.
		return rowItem.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {             
		
		// A recycled row is reused as it is; every label and the remarks visibility are set again
		// below, so nothing from the row it showed before survives.
		if (convertView == null) {
		    LayoutInflater mInflater = (LayoutInflater) context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = mInflater.inflate(R.layout.my_req_completed_list_item, null);
		}
		
		TextView txtAgentID = (TextView) convertView.findViewById(R.id.lblAgentID);
		TextView txtDataSet = (TextView) convertView.findViewById(R.id.lblDataset);
		TextView txtTravelRemarks = (TextView) convertView.findViewById(R.id.lblTravelRemarks);
		TextView txtAmount = (TextView) convertView.findViewById(R.id.lblAmount);
		TextView txtSubmittedDate = (TextView) convertView.findViewById(R.id.lblSubmittedDate);
		TextView txtStatus = (TextView) convertView.findViewById(R.id.lblStatus);
	    TextView txtDetails2 = (TextView) convertView.findViewById(R.id.lblDetails2);
	    
		HashMap<String, String> row_pos = rowItem.get(position);
			
		txtAgentID.setText("Agent ID: " + row_pos.get("CC_AGENTID"));
		txtAmount.setText(row_pos.get("CC_DETAILS1"));
		txtSubmittedDate.setText("Submitted Date: " + row_pos.get("CC_REQUEST_DATE"));
		txtDetails2.setText(row_pos.get("CC_DETAILS2"));
		// CC_REMARKS, CC_DATASET and CC_WF_STATUS must be present and non-null, since their values
		// are dereferenced; empty remarks hide the label with GONE so it takes no space.
		if (!row_pos.get("CC_REMARKS").isEmpty()) {
			txtTravelRemarks.setText("Remarks: " + row_pos.get("CC_REMARKS"));
			txtTravelRemarks.setVisibility(View.VISIBLE);
		} else {
			txtTravelRemarks.setVisibility(View.GONE);
		}
		
		String dataset = row_pos.get("CC_DATASET");
		
		// Matching ignores case, so a code such as "LeaveApplication" still shows as Leave; a code
		// not listed here is shown unchanged.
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
		
		String strStatus = row_pos.get("CC_WF_STATUS");
		
		// One-letter workflow codes expand to words, for example "a" becomes APPROVED; any other
		// value is displayed as received.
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
		
	    return convertView;
	}
}
