/*
 * Drives an expandable payslip list, with transaction groups as parents and their line items as
 * children. Each group's children are taken from the transactions map using the group's
 * getKeyClass() value. Group rows show the group description and total amount with a currency
 * prefix chosen by editionID. Child rows show each item's type and amount, formatted with the
 * shared Constants.decimalFormat.
 */
package com.minotor.uhcms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.R;
import com.minotor.uhcms.model.MyPay.ListGroup;
import com.minotor.uhcms.model.MyPay.ListItem;

import java.util.List;
import java.util.Map;

public class MyPayListAdapter extends BaseExpandableListAdapter
{
    private Activity context;
    /**
     * Must hold a list for every group's key class. A missing key makes get return null, and
     * getChild and getChildrenCount then throw.
     */
    private Map<String, List<ListItem>> transactions;
    private List<ListGroup> trxGroups;
    /**
     * Compared with equals in getGroupView, so it must not be null.
     */
    private String editionID;
 
    public MyPayListAdapter(Activity context, List<ListGroup> trxGroups,
            Map<String, List<ListItem>> transactions, String editionID)
    {
        this.context = context;
        this.trxGroups = trxGroups;
        this.transactions = transactions;
        this.editionID = editionID;
    }
 
    public Object getChild(int groupPosition, int childPosition) 
    {
        ListGroup listGroup = trxGroups.get(groupPosition);
        // The list is looked up by key class, not by position, so groups sharing a key class show
        // the same items.
        return transactions.get(listGroup.getKeyClass()).get(childPosition);
    }
 
    public long getChildId(int groupPosition, int childPosition) 
    {
        // The id is the position within the group, unique only inside that group.
        return childPosition;
    }
 
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) 
    {
        ListItem item = (ListItem) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.my_pay_list_item, null);
        }
 
        TextView trxType = (TextView) convertView.findViewById(R.id.trx_type_textview);
        trxType.setText(item.getTrxType());
 
        TextView amount = (TextView) convertView.findViewById(R.id.amount_textview);
        // Child amounts carry no currency prefix. Only group totals get one.
        amount.setText(Constants.decimalFormat.format(item.getAmount()).toString());
        
        return convertView;
    }
 
    public int getChildrenCount(int groupPosition) 
    {
        ListGroup listGroup = trxGroups.get(groupPosition);
        return transactions.get(listGroup.getKeyClass()).size();
    }
 
    public Object getGroup(int groupPosition) 
    {
        return trxGroups.get(groupPosition);
    }
 
    public int getGroupCount() 
    {
        return trxGroups.size();
    }
 
    public long getGroupId(int groupPosition) 
    {
        return groupPosition;
    }
 
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) 
    {
        ListGroup listGroup = (ListGroup) getGroup(groupPosition);
        
        if (convertView == null) 
        {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.my_pay_group_item, null);
        }
        
        TextView item = (TextView) convertView.findViewById(R.id.trx_group_textview);
        item.setText(listGroup.getKeyDesc());
        
        // currency prefix depends on the edition
        TextView amount = (TextView) convertView.findViewById(R.id.amount_textview);
        // Any edition other than the two named constants, including an unknown one, falls through
        // to the "SGD " prefix.
        if (editionID.equals(Constants.EDITION_ID_MY))
        	amount.setText("RM "+ Constants.decimalFormat.format(listGroup.getAmount()).toString());
        else if (editionID.equals(Constants.EDITION_ID_TH))
        	amount.setText("THB "+ Constants.decimalFormat.format(listGroup.getAmount()).toString());
        else
        	amount.setText("SGD "+ Constants.decimalFormat.format(listGroup.getAmount()).toString());
        
        return convertView;
    }

    public boolean hasStableIds() 
    {
        // Ids are positions, so they hold only while the group and item lists keep their order.
        return true;
    }
 
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {
        // Transaction rows cannot be clicked or selected. Only groups expand.
        return false;
    }
}
