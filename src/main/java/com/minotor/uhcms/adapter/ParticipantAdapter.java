/*
 * Lists participants with a selection flag per row and supplies quick-scroll indicators. selected
 * is a boolean array sized once from the list in the constructor; changeSelection toggles one flag
 * and getView copies it into the row, so a toggle shows after the list is redrawn. Positions must
 * therefore match the list as it was at construction.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.andraskindler.quickscroll.Scrollable;
import com.minotor.uhcms.R;
import com.minotor.uhcms.model.CheckableListItem;
import com.minotor.uhcms.model.Claim.Participant;

import java.util.List;

public class ParticipantAdapter extends BaseAdapter implements Scrollable {

	Context context;
	List<Participant> rowItem;
	boolean multiSelection;
	boolean[] selected;

	public ParticipantAdapter(Context context, List<Participant> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
		selected = new boolean[rowItem.size()];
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
	
	/**
	 * A position outside the array throws ArrayIndexOutOfBoundsException; the caller must refresh
	 * the adapter to see the flipped state.
	 */
	public void changeSelection(int position) {
		selected[position] = !selected[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Participant participant = rowItem.get(position);
		
		if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.participant_list_item, null);
		}

		// A new CheckableListItem wraps the row's view on each call; the length check skips
		// selection state only when the list was empty at construction.
		CheckableListItem item = new CheckableListItem(convertView);
		
		if (selected.length > 0) {
			item.setIsSelected(selected[position]);
		}
		
		item.setName(participant.getParticipantName());
		item.setLevel(participant.getLevelDescription());
		item.setCompany(participant.getCompanyDescription());
		
		return convertView;
	}

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		String participantName = rowItem.get(childposition).getParticipantName();
		String s = "";
		// An empty name yields an empty indicator; otherwise the first letter appears in both
		// cases, for example "alpha" gives "Aa".
		if (participantName.length() > 0) {
			String firstLetter = participantName.substring(0, 1);
			s = firstLetter.toUpperCase() + firstLetter.toLowerCase();
		}
		return s;
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		return childposition;
	}

}
