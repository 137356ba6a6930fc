/*
 * Fetches a URL through ServiceHandler on a background thread and returns the reply as a JSONArray
 * for onPostExecute, which is not overridden here. load stores the url before calling execute, so
 * each instance loads once.
 */
package com.minotor.uhcms.Extended;

import android.os.AsyncTask;
import android.util.Log;

import com.minotor.uhcms.Service.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http extends AsyncTask<Void, Void, JSONArray> {
    private String url;

    JSONArray data;

    public void load(String url) {
        Log.d("Http", "url:" + url);
        this.url = url;
        execute();
    }

    @Override
    protected JSONArray doInBackground(Void... args) {
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(this.url, 1);
        // The wrap lets a bare array be read as data. A null reply, or one that is not an array,
        // makes getJSONArray throw, and null is returned.
        String tempJSONStr = "{ 'data':" + jsonStr + "}";
        Log.d("Response: ", "> " + tempJSONStr);
        if (tempJSONStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(tempJSONStr);
                this.data = jsonObj.getJSONArray("data");
                System.out.println("" + this.data.length());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return this.data;
    }
}
