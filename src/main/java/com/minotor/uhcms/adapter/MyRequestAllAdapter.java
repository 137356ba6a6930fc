/*
 * Supplies a list view with one row per submitted request, each row a map of string fields keyed
 * by names such as CC_WF_STATUS. getView reuses or inflates a row, writes its labels, and shows
 * CC_DETAILS3 as leave remarks only when non-empty. It also maps dataset and status codes to
 * readable labels. The status also decides the row's height and approver line: pending rows wrap
 * their content and name the current recipient, while approved, rejected and withdrawn rows get a
 * fixed height with no approver shown.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;

import java.util.HashMap;
import java.util.List;

public class MyRequestAllAdapter extends BaseAdapter 
{
    Context context;
    /**
     * Each map needs non-null CC_DETAILS3, CC_DATASET and CC_WF_STATUS values, since methods are
     * called on them directly. A missing key throws a NullPointerException.
     */
    List<HashMap<String, String>> rowItem;
 
    public MyRequestAllAdapter(Context context, List<HashMap<String, String>> rowItem) 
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
        // indexOf returns the first content-equal map, so duplicate rows report the same id. For
        // example, equal rows at 2 and 5 both give 2.
        return rowItem.indexOf(getItem(position));
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps the previous item's text, visibility and layout params. The code
        // below overwrites the first two every time, but the params only for the four known
        // statuses.
        if (convertView == null) 
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.my_req_all_list_item, null);
        }
 
        // get current item to be displayed
        TextView txtAgentID       = (TextView) convertView.findViewById(R.id.lblAgentID);
        TextView txtDataSet       = (TextView) convertView.findViewById(R.id.lblDataset);
        TextView txtAmount        = (TextView) convertView.findViewById(R.id.lblAmount);
        TextView txtTravelRemarks = (TextView) convertView.findViewById(R.id.lblTravelRemarks);
        TextView txtSubmittedDate = (TextView) convertView.findViewById(R.id.lblSubmittedDate);
        TextView txtStatus        = (TextView) convertView.findViewById(R.id.lblStatus);
        TextView txtApproverName  = (TextView) convertView.findViewById(R.id.lblApproverName);
        TextView txtDetails2      = (TextView) convertView.findViewById(R.id.lblDetails2);
        
        HashMap<String, String> row_pos = rowItem.get(position);
 
        // set the formatted value of each field
        txtAgentID.setText("Agent ID: " + row_pos.get("CC_AGENTID"));
        txtAmount.setText(row_pos.get("CC_DETAILS1"));
        txtSubmittedDate.setText("Submitted Date: " + row_pos.get("CC_REQUEST_DATE"));
        txtDetails2.setText(row_pos.get("CC_DETAILS2"));
        
        // Unlike the action adapters, this screen takes its remarks from CC_DETAILS3 and labels
        // them "Leave remarks".
        if(!row_pos.get("CC_DETAILS3").isEmpty())
        {
           txtTravelRemarks.setText("Leave remarks: " + row_pos.get("CC_DETAILS3"));
           txtTravelRemarks.setVisibility(View.VISIBLE);
        }
        else
        {
           txtTravelRemarks.setVisibility(View.GONE);
        }
        
        String strDataSet = row_pos.get("CC_DATASET");

        // Case-insensitive match, so "OTRequisition" becomes "Overtime". An unknown code is
        // displayed unchanged.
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
        
        String strStatus = row_pos.get("CC_WF_STATUS");
        // The approver name starts empty, so any status other than pending, including an unknown
        // code, shows a blank approver label.
        String strApproverName = "";
        
        if(strStatus.equalsIgnoreCase("P"))
        {
            strStatus = "PENDING";
            // CC_RECIPIENT_NAME is read only for pending rows. If the key is absent, string
            // concatenation shows "Pending: null".
            strApproverName = "Pending: " + row_pos.get("CC_RECIPIENT_NAME");
            // A recycled view may hold a finished row's fixed height; pending rows fit their lines.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        else if (strStatus.equalsIgnoreCase("A"))
        {
            strStatus = "APPROVED";
            strApproverName = "";
            
            // Finished rows get a fixed height of 250 pixels. Rows with unknown status leave the
            // view's existing layout params untouched.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 250));
        }
    	else if (strStatus.equalsIgnoreCase("R"))
        {
    		strStatus = "REJECTED";
    		strApproverName = "";

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 250));
        }
    	else if (strStatus.equalsIgnoreCase("W"))
        {
    		strStatus = "WITHDRAWN";
    		strApproverName = "";

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 250));
        }
        
        txtStatus.setText(strStatus);
        // The approver label is written on every call, so a recycled pending row loses its old
        // recipient name when reused for a finished row.
        txtApproverName.setText(strApproverName);

        return convertView;
    }
}
