/*
 * Binds OvertimeDetail drafts to rows of the draft_overtime_list_item layout, showing the agent ID
 * and, as the draft date, the detail's getCcDetails2 value.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Overtime.OvertimeDetail;

import java.util.List;

public class DraftOvertimeAdapter extends BaseAdapter {

	Context context;

	List<OvertimeDetail> otList;

	public DraftOvertimeAdapter(Context context, List<OvertimeDetail> list) {
		this.context = context;
		this.otList = list;
	}

	@Override
	public int getCount() {
		return otList.size();
	}

	@Override
	public Object getItem(int position) {
		return otList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index of an equal element, which is the position itself when all
		// entries are distinct.
		return otList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A null convertView means there is no row to recycle, so the layout is inflated;
		// otherwise its two labels are simply overwritten.
		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.draft_overtime_list_item, null);
		}

		TextView txtAgentID = (TextView) v.findViewById(R.id.lblAgentID);
		TextView txtDetail1 = (TextView) v.findViewById(R.id.lblDetail1);

		OvertimeDetail ot = otList.get(position);

		txtAgentID.setText("Agent ID: " + ot.getAgentID());
		txtDetail1.setText("Draft Date: " + ot.getCcDetails2());

		return v;
	}
}
