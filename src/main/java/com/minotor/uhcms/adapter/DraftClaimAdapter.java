/*
 * Binds draft claims, each a map of string fields under lowercase keys such as agentid and
 * dataset, to rows of the draft_claim_list_item layout. The raw dataset code is turned into a
 * short category label before display.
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

public class DraftClaimAdapter extends BaseAdapter {
		
	Context context;
	
	List<HashMap<String, String>> rowItem;
	 
	public DraftClaimAdapter(Context context, List<HashMap<String, String>> rowItem) {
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
		return rowItem.indexOf(getItem(position));
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 
		View v = convertView;
 
		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.draft_claim_list_item, null);
		}
		
		TextView txtAgentID = (TextView) v.findViewById(R.id.lblAgentID);
		TextView txtDataSet = (TextView) v.findViewById(R.id.lblDataset);
		TextView txtDetail1 = (TextView) v.findViewById(R.id.lblDetail1);
		TextView txtDetail2 = (TextView) v.findViewById(R.id.lblDetail2);
		
		// A missing key yields null, which the prefixed labels show as the text null after their
		// prefix, for example Agent ID: null.
		HashMap<String, String> draftClaim = rowItem.get(position);
				
		txtAgentID.setText("Agent ID: " + draftClaim.get("agentid"));
		txtDetail1.setText(draftClaim.get("cc_details1"));
		txtDetail2.setText("Draft Date: " + draftClaim.get("cc_details2"));

		// The dataset key must be present because equalsIgnoreCase is called on it. The match
		// ignores case, so CLAIMTRAVELAPPLICATION also gives Travel. Every code other than the two
		// named ones falls into Others.
		String dataset = draftClaim.get("dataset");
		if (dataset.equalsIgnoreCase("claimentapplication")) {
			dataset = "Entertainment";
		} else if (dataset.equalsIgnoreCase("claimtravelapplication")) {
			dataset = "Travel";
		} else {
			dataset = "Others";
		}
		
		txtDataSet.setText(dataset);
		
		return v;
	}
}
