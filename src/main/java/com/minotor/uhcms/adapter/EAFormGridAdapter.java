/*
 * Shows one grid cell per EAForm with its year, and fetches that year's pay document when the
 * cell's button is pressed. A click starts GetEA, which shows a non-cancelable progress dialog and
 * asks the web service for the document list in the background. Then, on the UI thread, it hands
 * the first entry's attach_url to DownloadFileFromURL, which saves into the EA folder. The parsed
 * reply passes from the background step to onPostExecute through the shared jsonObj and jsonArray
 * fields, and the dialog passes through pDialog.
 */
package com.minotor.uhcms.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.DownloadFileFromURL;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.EAForm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAFormGridAdapter extends ArrayAdapter {
	
	private Context context;
	private int layoutResourceId;
	private ArrayList data = new ArrayList();
	private ViewHolder holder;
	private StaticInfo staticInfo;
	
	JSONObject jsonObj;
	JSONArray jsonArray;
	
	private ProgressDialog pDialog;
	private String url;
	private String folder = "EA";
	
	
	public EAFormGridAdapter(Context context, int layoutResourceId, ArrayList data){
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		staticInfo = StaticInfo.getInstance();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		
		holder = null;
		if(convertView == null){
			
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(layoutResourceId, parent,false);
			holder.image = (ImageButton)convertView.findViewById(R.id.imageButton);
			holder.txtYear = (TextView)convertView.findViewById(R.id.txtYear);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.txtYear.setText(""+((EAForm)data.get(position)).getYear());
		
		// The button's id is set to the row position so the click listener can look up the EAForm
		// from v.getId() at click time, even though the view is recycled for other positions.
		holder.image.setId(position);
		holder.image.setOnClickListener(new View.OnClickListener() {//downloads the document of the selected year
			
			@Override
			public void onClick(View v) {
				final int id = v.getId(); //position of the selected item
				EAForm ea = (EAForm)data.get(id);
				GetEA getEA = new GetEA();
				getEA.execute(""+ea.getYear());
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder{
		ImageButton image;
		TextView txtYear; //icon text holder
	}
	
	private class GetEA extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(String... arg) {
			final String year = arg[0];
			String docType;
			// The document type follows the edition: the MY edition asks for ea, the TH edition
			// for annualtax, and any other edition for ir8a.
			if(staticInfo.getStrEditionID().equals(Constants.EDITION_ID_MY)){
				docType = "ea";
			}else if(staticInfo.getStrEditionID().equals(Constants.EDITION_ID_TH)){
				docType = "annualtax";
			}else{
				docType = "ir8a";
			}
			
			//drop the result of an earlier request
			jsonArray = null;
			
			ServiceHandler sh = new ServiceHandler();

			// For docType ea and year Y the request is the web address followed by
			// GetPayDocument/<employee no>/ea/Y/0.
			String getPayDocumentURL = staticInfo.getStrWebAddress() + "GetPayDocument/" + StaticInfo.getInstance().getStrEmployeeNo() + "/" + docType + "/" + year + "/0";
			
			String jsonStr = sh.makeServiceCall(getPayDocumentURL, 1);
			// The reply is expected to be a JSON array, so it is wrapped as the value of a data
			// key to parse it with JSONObject. A reply [{...}] becomes { 'data':[{...}]}, which
			// org.json reads despite the single quotes.
			final String tempJSONStr = "{ 'data':" + jsonStr + "}";
				
			if(jsonStr != null){
				try {
					jsonObj = new JSONObject(tempJSONStr);
					jsonArray = jsonObj.getJSONArray("data");
						
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
						
			//Check if the spinner is still active?
			if(pDialog.isShowing())
				pDialog.dismiss();
						
			try{
				//Only the first attachment is used
				if(jsonArray != null && jsonArray.length() > 0) {
					JSONObject c = jsonArray.getJSONObject(0);
					
					DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(context, pDialog, folder);
					downloadFileFromURL.execute(c.getString("attach_url"));
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
		
	}
}
