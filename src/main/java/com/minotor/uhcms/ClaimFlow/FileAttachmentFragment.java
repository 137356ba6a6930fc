/*
 * Lists the file attachments of the claim whose agent id is held in StaticInfo, and opens one when
 * it is tapped. Each time the fragment is reported visible, GetAttachments fetches the listing in
 * the background, then rebuilds files on the UI thread and binds it to the ListView. A tap treats
 * the item's path as a URL, and DownloadFileFromURL saves that file in the public Downloads folder
 * under a subfolder named after the agent id. The saved file is then handed to an ACTION_VIEW
 * intent with a MIME type taken from its extension. Both tasks share the pDialog field, and each
 * newly started task replaces it.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachmentFragment extends Fragment implements ListView.OnItemClickListener {

    /**
     * Written by the background parse and read on the UI thread when files is built. A later load
     * whose parse fails leaves the previous array in place.
     */
    JSONArray data = null;
    private ProgressDialog pDialog;

    ListView lvFiles;
    FileAttachmentListAdapter adapter;
    private ArrayList<ImageItem> files;

    public static final int PROGRESS_BAR_TYPE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_attachment_file, container, false);
        lvFiles = (ListView) rootview.findViewById(R.id.lvFiles);
        lvFiles.setOnItemClickListener(this);
        return rootview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each report of becoming visible starts a fresh load, so returning to this fragment
        // refreshes the list; nothing loads when it is hidden.
        if (isVisibleToUser) {
            new GetAttachments().execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes files, the same list the current adapter was built from.
        ImageItem imageItem = files.get(position);
        String url = imageItem.getImagePath();

        new DownloadFileFromURL().execute(url);
    }

    private class GetAttachments extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress Dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Attachments...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String getAttachmentsURL = StaticInfo.getInstance().getStrWebAddress() + "GetFileAttachment/" + StaticInfo.getInstance().getStrAgentID() + "/" + "D";
            // The request is base address + "GetFileAttachment/" + agent id + "/D"; for agent id
            // 57 the URL ends in "GetFileAttachment/57/D".
            String jsonStr = sh.makeServiceCall(getAttachmentsURL, 1);
            // The reply array is wrapped under "data" the same way as the draft listing, so
            // JSONObject can parse it and getJSONArray read it back.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            Log.d("Response: ", "> " + tempJSONStr);

            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    data = jsonObj.getJSONArray("data");
                    System.out.println(data.length() + "");
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // files is rebuilt on every load so that click positions match the adapter. Each item
            // needs "id" and "attach_url", and a missing key ends the loop but keeps earlier
            // entries. data is null when the first load failed: the list stays empty.
            files = new ArrayList<>();
            try{
                for (int a = 0; data != null && a<data.length() ; a++){
                    final JSONObject c = data.getJSONObject(a);
                    Boolean selected = false;
                    String path = c.getString("attach_url");
                    files.add(new ImageItem(c.getString("id"), selected, path));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }

            adapter = new FileAttachmentListAdapter(getActivity() , files);
            lvFiles.setAdapter(adapter);
        }
    }

    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        File fileDownloaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces pDialog with a determinate bar running from 0 to 100. The dialog can be
            // cancelled, but no cancel listener is set, so cancelling only closes it while the
            // download goes on.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                String sUrl = f_url[0];

                URL url = new URL(sUrl);

                // Target folder is Downloads/<agent id>, created with any missing parents before
                // the file is written.
                File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + StaticInfo.getInstance().getStrAgentID());
                // The file name is the text after the last '/'; for example,
                // ".../docs/receipt.pdf" yields "receipt.pdf".
                String filename = sUrl.substring(sUrl.lastIndexOf("/")+1, sUrl.length());

                if(!filePath.exists()) {
                    filePath.mkdirs();
                }

                fileDownloaded = new File(filePath.getPath() + File.separator + filename);

                // Download only when the file is not cached yet. It is written under a ".part" name
                // and takes its own name only once complete, so a broken download is fetched again.
                if (!fileDownloaded.exists()) {
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // The connection is used only to read the content length, while the bytes come
                    // from a second stream opened by url.openStream().
                    int fileLength = connection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(fileDownloaded.getPath() + ".part");

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Progress is bytes read so far as a percent of the reported length; 512
                        // of 2048 bytes publishes "25".
                        publishProgress ("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    new File(fileDownloaded.getPath() + ".part").renameTo(fileDownloaded);

                    return null;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any failure is only logged, and onPostExecute decides the outcome by whether the
                // file exists under its final name.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Progress travels as a string and is parsed back to an int for the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // A failed or interrupted download leaves at most the ".part" file, so this toast is
            // shown. A cached file skipped the download and goes straight on to be opened.
            if (fileDownloaded == null || !fileDownloaded.exists()) {
                Toast.makeText(getActivity(), "Couldn't download the file.", Toast.LENGTH_LONG).show();
                return;
            }

            // The extension is read from the saved path, for example "receipt.pdf" gives "pdf" and
            // then "application/pdf". An extension the map does not know gives a null MIME type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileDownloaded.getPath());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(fileDownloaded);

            intent.setDataAndType(uri, mimetype);
            // Starts the viewing activity in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }
}
