/*
 * Drives an expandable list of leave types, each expanding to its leave codes. Groups come from
 * leaveTypeGroup in order, and each group's children are looked up in leaveCodeChildren by the
 * group's getLeaveType() value. Group rows show a readable name for known single-letter type codes
 * along with the leave count. Child rows show each code's description with the second column left
 * blank. Both row kinds reuse the pay list layouts.
 */
package com.minotor.uhcms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Leave.LeaveCode;
import com.minotor.uhcms.model.Leave.LeaveType;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of leave types, each expanding to its leave codes. leaveCodeChildren must hold
 * a list, possibly empty, for every group's getLeaveType() value. A missing key makes get return
 * null, and the child lookups then throw.
 */
public class MyLeaveListAdapter extends BaseExpandableListAdapter
{
    private Activity context;
    private Map<String, List<LeaveCode>> leaveCodeChildren;
    /**
     * Its order fixes the group positions, and each group position is also its id.
     */
    private List<LeaveType> leaveTypeGroup;
 
    public MyLeaveListAdapter(Activity context, List<LeaveType> leaveTypeGroup,
            Map<String, List<LeaveCode>> leaveCodeChildren) 
    {
        this.context = context;
        this.leaveTypeGroup = leaveTypeGroup;
        this.leaveCodeChildren = leaveCodeChildren;
    }
 
    public Object getChild(int groupPosition, int childPosition) 
    {
        LeaveType listGroup = leaveTypeGroup.get(groupPosition);
        // Children are found through the group's type string, not its position, so two groups with
        // the same type share one child list.
        return leaveCodeChildren.get(listGroup.getLeaveType()).get(childPosition);
    }
 
    public long getChildId(int groupPosition, int childPosition) 
    {
        // The id is unique only within a group: child 0 of every group reports id 0.
        return childPosition;
    }
 
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) 
    {
        LeaveCode item = (LeaveCode) getChild(groupPosition, childPosition);
        // The inflater is taken from the Activity. The group view reaches the same inflater
        // through getSystemService.
        LayoutInflater inflater = context.getLayoutInflater();
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.my_pay_list_item, null);
        }
        
        TextView code = (TextView) convertView.findViewById(R.id.trx_type_textview);
        code.setText(item.getDescription());
 
        TextView no = (TextView) convertView.findViewById(R.id.amount_textview);
        // The shared layout's amount column is cleared, so leave-code rows show only the
        // description.
        no.setText("");
        
        return convertView;
    }
 
    public int getChildrenCount(int groupPosition) 
    {
        LeaveType listGroup = leaveTypeGroup.get(groupPosition);
        // When the list for this type is empty, the group expands to nothing.
        return leaveCodeChildren.get(listGroup.getLeaveType()).size();
    }
 
    public Object getGroup(int groupPosition) 
    {
        return leaveTypeGroup.get(groupPosition);
    }
 
    public int getGroupCount() 
    {
        return leaveTypeGroup.size();
    }
 
    public long getGroupId(int groupPosition) 
    {
        return groupPosition;
    }
 
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) 
    {
        LeaveType listGroup = (LeaveType) getGroup(groupPosition);
        
        if (convertView == null) 
        {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.my_pay_group_item, null);
        }
        
        TextView item = (TextView) convertView.findViewById(R.id.trx_group_textview);
        // The raw type code is written first and then read back from the label to choose the
        // readable name.
        item.setText(listGroup.getLeaveType());
        
        // unknown leave types keep their code as the label
        String strKeyDesc = item.getText().toString();
        // Comparison is exact and case-sensitive, so "A" becomes "Annual Leave" but "a" is left as
        // "a".
        if (item.getText().toString().equals("A"))
        	strKeyDesc = "Annual Leave";
        else if (item.getText().toString().equals("H"))
        	strKeyDesc = "Hospitalization Leave";
        else if (item.getText().toString().equals("M"))
        	strKeyDesc = "Maternity Leave";
        else if (item.getText().toString().equals("O"))
        	strKeyDesc = "Others";
        else if (item.getText().toString().equals("R"))
    		strKeyDesc = "Replacement Leave";
    	else if (item.getText().toString().equals("S"))
    		strKeyDesc = "Medical Leave";
    	else if (item.getText().toString().equals("U"))
    		strKeyDesc = "Unpaid Leave";
    	else if (item.getText().toString().equals("C"))
    		strKeyDesc = "Compassionate Leave";
        
        item.setText(strKeyDesc);
        
        TextView no = (TextView) convertView.findViewById(R.id.amount_textview);
        no.setText(listGroup.getLeaveCount());
               
        return convertView;
    }

    public boolean hasStableIds() 
    {
        // Ids are positions, so they stay stable only while leaveTypeGroup and the child lists are
        // not reordered.
        return true;
    }
 
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {
        // Leave-code rows accept clicks, unlike the pay list's transaction rows.
        return true;
    }
 
}
