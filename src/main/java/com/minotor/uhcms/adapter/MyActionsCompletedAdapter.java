/*
 * Supplies a list view with one row per completed action, where each row is a map of string fields
 * such as CC_AGENTID and CC_WF_STATUS. getView inflates the row layout only when no recycled view
 * is passed, then writes every label from the row's map. Remarks are hidden when empty, and the
 * dataset and workflow status codes are turned into readable labels. The list is kept by
 * reference, not copied, so the caller's later edits to it are what getCount and getView see.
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

public class MyActionsCompletedAdapter extends BaseAdapter 
{
    Context context;
    /**
     * Each map must hold non-null CC_REMARKS, CC_DATASET and CC_WF_STATUS values, because getView
     * calls methods on them directly. A missing key makes get return null and the row throws a
     * NullPointerException.
     */
    List<HashMap<String, String>> rowItem;
 
    public MyActionsCompletedAdapter(Context context, List<HashMap<String, String>> rowItem) 
    {
        this.context = context;
        this.rowItem = rowItem;
    }
 
    @Override
    public int getCount() 
    {
        return rowItem.size();
    }
 
    @Override
    public Object getItem(int position) 
    {
        return rowItem.get(position);
    }
 
    @Override
    public long getItemId(int position) 
    {
        // indexOf finds the first map that is equal by content, so two rows with identical fields
        // share an id. For example, matching rows at positions 0 and 3 both report id 0. The
        // search is also linear in the list size.
        return rowItem.indexOf(getItem(position));
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView still carries the previous row's text and visibility, so every
        // label below is rewritten on each call. With a null parent, the layout root's own layout_
        // attributes are not applied.
        if (convertView == null) 
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.my_act_completed_list_item, null);
        }
 
        // get current item to be displayed
        TextView txtAgentID       = (TextView) convertView.findViewById(R.id.lblAgentID);
        TextView txtDataSet       = (TextView) convertView.findViewById(R.id.lblDataset);
        TextView txtAmount        = (TextView) convertView.findViewById(R.id.lblAmount);
        TextView txtSubmittedDate = (TextView) convertView.findViewById(R.id.lblSubmittedDate);
        TextView txtStatus        = (TextView) convertView.findViewById(R.id.lblStatus);
        TextView txtTravelRemarks = (TextView) convertView.findViewById(R.id.lblTravelRemarks);
        TextView txtRequestorName = (TextView) convertView.findViewById(R.id.lblRequestorName);
        TextView txtDetails2      = (TextView) convertView.findViewById(R.id.lblDetails2);
        
        // Positions come from the list view and must lie in 0..getCount()-1, or get throws.
        HashMap<String, String> row_pos = rowItem.get(position);
 
        // set the formatted value of each field
        txtAgentID.setText("Agent ID: " + row_pos.get("CC_AGENTID"));
        txtAmount.setText(row_pos.get("CC_DETAILS1"));
        txtSubmittedDate.setText("Submitted Date: " + row_pos.get("CC_REQUEST_DATE"));
        txtRequestorName.setText("Requestor: " + row_pos.get("CC_EMPLOYEE_NAME"));
        txtDetails2.setText(row_pos.get("CC_DETAILS2"));

        // Both branches set the visibility explicitly, because a recycled row may have been hidden
        // or shown by an earlier row. GONE also frees the label's space, so rows without remarks
        // are shorter.
        if(!row_pos.get("CC_REMARKS").isEmpty())
        {
           txtTravelRemarks.setText("Remarks: " + row_pos.get("CC_REMARKS"));
           txtTravelRemarks.setVisibility(View.VISIBLE);
        }
        else
        {
           txtTravelRemarks.setVisibility(View.GONE);
        }
        
        // Matching ignores case, so "LeaveApplication" becomes "Leave". A value not in this chain,
        // such as "other", is shown exactly as stored.
        String strDataSet = row_pos.get("CC_DATASET");

        if(strDataSet.equalsIgnoreCase("claimentapplication"))
        {
            strDataSet = "Entertainment";
        }
        else if (strDataSet.equalsIgnoreCase("travelapplication"))
        {
            strDataSet = "Travel Application";
        }
        else if (strDataSet.equalsIgnoreCase("claimtravelapplication"))
        {
            strDataSet = "Travel";
        }
        else if (strDataSet.equalsIgnoreCase("claimotherapplication"))
        {
            strDataSet = "Others";
        }
        else if (strDataSet.equalsIgnoreCase("otrequisition"))
        {
            strDataSet = "Overtime";
        }
        else if (strDataSet.equalsIgnoreCase("leaveapplication"))
        {
            strDataSet = "Leave";
        }

        txtDataSet.setText(strDataSet);
        
        // Only the single letters P, A, R and W are translated, in any case. Any other code, for
        // example "X", is displayed unchanged.
        String strStatus = row_pos.get("CC_WF_STATUS");
        
        if(strStatus.equalsIgnoreCase("P"))
        {
            strStatus = "PENDING";
        }
        else if (strStatus.equalsIgnoreCase("A"))
        {
            strStatus = "APPROVED";
        }

    	else if (strStatus.equalsIgnoreCase("R"))
        {
    		strStatus = "REJECTED";
        }
    	
    	else if (strStatus.equalsIgnoreCase("W"))
        {
    		strStatus = "WITHDRAWN";
        }
        
        txtStatus.setText(strStatus);

        return convertView;
    }
}
