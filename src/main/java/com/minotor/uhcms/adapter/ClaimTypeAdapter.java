/*
 * Backs a ListView of claim types and reads the caller's list in place. getItem returns the
 * ClaimType itself, so a click listener can cast it to read the chosen type.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Claim.ClaimType;

import java.util.List;

/**
 * One row per claim type: its description and its claim code.
 */
public class ClaimTypeAdapter extends BaseAdapter {
	Context context;
	List<ClaimType> ctList;

	public ClaimTypeAdapter(Context context, List<ClaimType> ctList) {
		this.context = context;
		this.ctList = ctList;
	}

	@Override
	public int getCount() {
		return ctList.size();
	}

	@Override
	public Object getItem(int position) {
		return ctList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index holding an item equal to this one, so equal types share an id.
		return ctList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is used as it is. Both of its texts are overwritten, so nothing from its
		// earlier type remains.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.claim_type_list_item, null);
		}

		TextView txtClaimDescription = (TextView) convertView.findViewById(R.id.lblClaimDescription);
		TextView txtClaimCode = (TextView) convertView.findViewById(R.id.lblClaimCode);

		ClaimType ct = ctList.get(position);

		txtClaimDescription.setText(ct.getClaimDescription());
		txtClaimCode.setText(ct.getClaimCode());

		return convertView;
	}
}
