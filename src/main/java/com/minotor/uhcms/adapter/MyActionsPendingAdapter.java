/*
 * Supplies a list view with one row per pending action, each row a map of string fields keyed by
 * names such as CC_AGENTID. getView reuses a recycled view when given one, otherwise inflates the
 * pending row layout. It then fills the agent, amount, date, requestor and detail labels, hides
 * empty remarks, and turns the dataset code into a readable label. The list is held by reference,
 * so the caller's changes to it are what the adapter reports.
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

public class MyActionsPendingAdapter extends BaseAdapter 
{
    Context context;
    /**
     * Every map needs non-null CC_REMARKS and CC_DATASET values, because getView calls isEmpty and
     * equalsIgnoreCase on them. A missing key throws a NullPointerException.
     */
    List<HashMap<String, String>> rowItem;

    public MyActionsPendingAdapter(Context context, List<HashMap<String, String>> rowItem) 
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
        // The id is the index of the first map with equal contents, so duplicate rows share an id.
        // For example, equal rows at 1 and 4 both return 1.
        return rowItem.indexOf(getItem(position));
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only a fresh row is inflated. Recycled rows keep their old content until the setText
        // calls below overwrite it.
        if (convertView == null) 
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.my_act_pending_list_item, null);
        }
 
        // get current item to be displayed
        TextView txtAgentID       = (TextView) convertView.findViewById(R.id.lblAgentID);
        TextView txtDataSet       = (TextView) convertView.findViewById(R.id.lblDataset);
        TextView txtAmount        = (TextView) convertView.findViewById(R.id.lblAmount);
        TextView txtTravelRemarks = (TextView) convertView.findViewById(R.id.lblTravelRemarks);
        TextView txtSubmittedDate = (TextView) convertView.findViewById(R.id.lblSubmittedDate);
        TextView txtRequestorName = (TextView) convertView.findViewById(R.id.lblRequestorName);
        TextView txtStatus        = (TextView) convertView.findViewById(R.id.lblStatus);
        TextView txtDetails2      = (TextView) convertView.findViewById(R.id.lblDetails2);
        
        // position must be within 0..getCount()-1, as given by the list view, or get throws.
        HashMap<String, String> row_pos = rowItem.get(position);
 
        // set the formatted value of each field
        txtAgentID.setText("Agent ID: " + row_pos.get("CC_AGENTID"));
        txtAmount.setText(row_pos.get("CC_DETAILS1"));
        txtSubmittedDate.setText("Submitted Date: " + row_pos.get("CC_REQUEST_DATE"));
        txtRequestorName.setText("Requestor: " + row_pos.get("CC_EMPLOYEE_NAME"));
        txtDetails2.setText(row_pos.get("CC_DETAILS2"));

        // Visibility is set in both branches so that a recycled row hidden for an earlier item
        // reappears when this item has remarks.
        if(!row_pos.get("CC_REMARKS").isEmpty())
        {
           txtTravelRemarks.setText("Remarks: " + row_pos.get("CC_REMARKS"));
           txtTravelRemarks.setVisibility(View.VISIBLE);
        }
        else
        {
           txtTravelRemarks.setVisibility(View.GONE);
        }
        
        // Case-insensitive matching maps known dataset codes to labels, for example
        // "claimtravelapplication" to "Travel". An unknown code is shown as stored.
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
        
        return convertView;
    }
}
