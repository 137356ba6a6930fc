package com.minotor.uhcms.Service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the file at the given URL into Downloads/<folder>/ and hands it to a viewer app, with
 * its progress in a dialog. A file already downloaded there is opened without downloading again.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    private Context context;
    private ProgressDialog pDialog;
    private String folder;
    File fileDownloaded;

    public DownloadFileFromURL(Context context, ProgressDialog pDialog, String folder) {
        this.context = context;
        this.pDialog = pDialog;
        this.folder = folder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The caller's dialog has already been shown once, and a shown dialog keeps its style, so
        // a new horizontal one takes its place.
        pDialog = new ProgressDialog(context);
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

            // For example, folder "EA" and URL ".../docs/ea2015.pdf" give Downloads/EA/ea2015.pdf.
            File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + folder);
            String filename = sUrl.substring(sUrl.lastIndexOf("/")+1, sUrl.length());

            if(!filePath.exists()) {
                filePath.mkdirs();
            }

            fileDownloaded = new File(filePath.getPath() + File.separator + filename);

            // Download only when the file is not cached yet
            if (!fileDownloaded.exists()) {
                URLConnection connection = url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(fileDownloaded.getPath());

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the content length, matching setMax(100).
                    publishProgress ("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        pDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String file_url) {
        pDialog.dismiss();

        // The MIME type comes from the file extension, e.g. "ea2015.pdf" gives "application/pdf".
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileDownloaded.getPath());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(fileDownloaded);

        intent.setDataAndType(uri, mimetype);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
