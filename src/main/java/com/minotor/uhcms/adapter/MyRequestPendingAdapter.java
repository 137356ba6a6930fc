/*
 * Renders each pending request, a HashMap of string columns, as a list row that also shows who the
 * request now waits on. The constructor keeps the caller's list by reference, and getCount,
 * getItem and getView all index it directly. Unlike the completed rows, no status text is derived;
 * the recipient name fills the approver label instead.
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

public class MyRequestPendingAdapter extends BaseAdapter {
	Context context; 
	List<HashMap<String, String>> rowItem;
	
	public MyRequestPendingAdapter(Context context, List<HashMap<String, String>> rowItem) {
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
		// The id is the first index whose map equals this one by content, so rows with identical
		// columns share an id.
		return rowItem.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {             
		
		// Reused rows get every label and the remarks visibility set again below, so recycling
		// leaves no stale content.
		if (convertView == null) {
		    LayoutInflater mInflater = (LayoutInflater) context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = mInflater.inflate(R.layout.my_req_pending_list_item, null);
		}
		
		TextView txtAgentID = (TextView) convertView.findViewById(R.id.lblAgentID);
		TextView txtDataSet = (TextView) convertView.findViewById(R.id.lblDataset);
		TextView txtTravelRemarks = (TextView) convertView.findViewById(R.id.lblTravelRemarks);
		TextView txtAmount = (TextView) convertView.findViewById(R.id.lblAmount);
		TextView txtSubmittedDate = (TextView) convertView.findViewById(R.id.lblSubmittedDate);
		TextView txtApproverName = (TextView) convertView.findViewById(R.id.lblApproverName);
	    TextView txtDetails2 = (TextView) convertView.findViewById(R.id.lblDetails2);
	    
		HashMap<String, String> row_pos = rowItem.get(position);
			
		txtAgentID.setText("Agent ID: " + row_pos.get("CC_AGENTID"));
		txtAmount.setText(row_pos.get("CC_DETAILS1"));
		txtSubmittedDate.setText("Submitted Date: " + row_pos.get("CC_REQUEST_DATE"));
		// String concatenation turns a missing CC_RECIPIENT_NAME into the text "Pending: null"
		// rather than failing.
		txtApproverName.setText("Pending: " + row_pos.get("CC_RECIPIENT_NAME"));
		txtDetails2.setText(row_pos.get("CC_DETAILS2"));
		// CC_REMARKS and CC_DATASET must be present and non-null, as both values are dereferenced;
		// empty remarks collapse the label with GONE.
		if (!row_pos.get("CC_REMARKS").isEmpty()) {
			txtTravelRemarks.setText("Remarks: " + row_pos.get("CC_REMARKS"));
			txtTravelRemarks.setVisibility(View.VISIBLE);
		} else {
			txtTravelRemarks.setVisibility(View.GONE);
		}
		
		
		
		String dataset = row_pos.get("CC_DATASET");
		
		// Case-insensitive lookup turns stored dataset codes into labels, for example
		// otrequisition becomes Overtime; unlisted codes pass through untouched.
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
		
	    return convertView;
	}
	
}
