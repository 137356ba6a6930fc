/*
 * Shows attachment images as a grid of Picasso thumbnails, each with a selection checkbox, and
 * opens a tapped image full screen with pinch zoom. Selection state lives in two places that must
 * change together: the isSelected flag on each ImageItem, and the position list and path list held
 * in the StaticInfo singleton. Whether the checkbox is shown depends on mode and employee values
 * read from StaticInfo, not on the adapter itself.
 */
package com.minotor.uhcms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.minotor.uhcms.Extended.ExtendedBitmap;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.ImageItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GridViewAdapter extends ArrayAdapter {

	private Context context;
	private int layoutResourceId;
	private ArrayList data = new ArrayList();
	private boolean isGridViewLoading = false;
	ViewHolder holder;
	StaticInfo staticInfo;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		staticInfo = StaticInfo.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		holder = null;

		if(row == null){

			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(layoutResourceId, parent,false);
			holder.image = (ImageButton)row.findViewById(R.id.image);
			holder.btnSelected = (CheckBox)row.findViewById(R.id.btnSelected);
			row.setTag(holder);

		} else {
			holder = (ViewHolder)row.getTag();
		}

		// Both views carry the row position as their id, so the listeners find the ImageItem from
		// v.getId() even after the row has been recycled.
		holder.btnSelected.setId(position);
		holder.image.setId(position);

		// The checkbox is visible in modes 0 and 3, and in mode 2 only when the requester number
		// equals the actual employee number. INVISIBLE keeps its space, so cells keep the same
		// layout.
		if(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0") || 
				StaticInfo.getInstance().getStrMode().equalsIgnoreCase("3") || 
				(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2") && StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo()))) 
			holder.btnSelected.setVisibility(View.VISIBLE);
		else 
			holder.btnSelected.setVisibility(View.INVISIBLE);

		holder.btnSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final CheckBox cb = (CheckBox)v;
				final int id = cb.getId();
				ImageItem item = (ImageItem) data.get(id);
				String imagePath = item.getImagePath();

				// Selecting adds the position to the selected-images list and the image path to
				// the delete list, both in StaticInfo; unselecting takes them out again.
				if(item.getIsSelected() == false){

					cb.setChecked(true);
					item.setIsSelected(true);

					ArrayList<Integer> tmpArray =  StaticInfo.getInstance().getSelectedImages();
					tmpArray.add(id);
					StaticInfo.getInstance().setSelectedImages(tmpArray);

					ArrayList<String> UrlDelete =  StaticInfo.getInstance().getUrlDelete();
					UrlDelete.add(imagePath);
					StaticInfo.getInstance().setUrlDelete(UrlDelete);
				} else {
					cb.setChecked(false);
					item.setIsSelected(false);

					// The list holds Integers, so the value's position is found first and removed
					// with remove(int). With selected images [4, 2], unselecting 2 gives index 1
					// and leaves [4], whereas remove(id) would drop the element at position 2. The
					// path is removed by value, first match only.
					int index = StaticInfo.getInstance().getSelectedImages().indexOf(id);
					StaticInfo.getInstance().getSelectedImages().remove(index);
					StaticInfo.getInstance().getUrlDelete().remove(imagePath);

				}
			}
		});

		final ImageItem item = (ImageItem) data.get(position);

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert(item);
			}
		});

		 // Thumbnails are resized to a square of the attachment_thumbnail_width dimension and
		 // center-cropped, so an image of any aspect ratio fills the cell.
		 int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.attachment_thumbnail_width);
		 Picasso.with(context)
	        .load(item.getImagePath())
	        .resize(thumbnailSize, thumbnailSize).centerCrop()
	        .into(holder.image);

		// The checked state is restored from the item because a recycled row still shows the
		// previous row's checkbox state.
		holder.btnSelected.setChecked(item.getIsSelected());
		holder.id = position;

		return row;
	}

	static class ViewHolder{
		ImageButton image;
		CheckBox btnSelected;

		int id;
	}

	public void showAlert(ImageItem item){
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		ViewGroup view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.attachmentImage);
		ImageButton closeButton = (ImageButton)view.findViewById(R.id.closeButton);
		final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pbHeaderProgress);
		final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(true);

		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if( dialog != null){
					dialog.dismiss();
				}
			}
		});

		dialog.getWindow().setBackgroundDrawable(
			new ColorDrawable(Color.TRANSPARENT));

		ExtendedBitmap.getDisplaySize(context);

		Log.d("DigiHR", item.getImagePath());
		// fit() sizes the load to the ImageView. onSuccess calls update() so the zoom attacher
		// measures the new drawable, and then hides the spinner; on error the spinner stays
		// visible.
		Picasso.with(context).load(item.getImagePath()).fit().centerInside().into(imageView, new Callback(){
			@Override
			public void onSuccess(){
				photoViewAttacher.update();
				progressBar.setVisibility(View.INVISIBLE);// hide progress
			}

			@Override
			public void onError(){
				Log.d("Robin", "Error");
			}
		});

		dialog.show();
	}
}
