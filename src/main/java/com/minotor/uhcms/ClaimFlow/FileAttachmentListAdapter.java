/*
 * Lists document attachments in a ListView. Each row shows only the file name cut from the item's
 * path. The adapter keeps the caller's list itself, so later changes to that list appear when the
 * rows are drawn again.
 */
package com.minotor.uhcms.ClaimFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.ImageItem;

import java.util.ArrayList;

/**
 * One row per document attachment, named by the last segment of its URL: the same name the
 * download is saved under.
 */
public class FileAttachmentListAdapter extends BaseAdapter {

	Context context;
	ArrayList<ImageItem> rowItem;

	public FileAttachmentListAdapter(Context context, ArrayList<ImageItem> rowItem) {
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
		// The id is the first index holding an item equal to this one, so equal items share an id.
		return rowItem.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.file_attachment_list_item, null);
		}

		TextView txtFileName = (TextView) v.findViewById(R.id.lblFileName);

		String path = rowItem.get(position).getImagePath();
		// The name is everything after the last "/": "files/docs/report.pdf" gives "report.pdf",
		// and a path with no "/" gives -1 + 1 = 0, so the whole path is shown.
		txtFileName.setText(path.substring(path.lastIndexOf("/") + 1));

		return v;
	}
}
