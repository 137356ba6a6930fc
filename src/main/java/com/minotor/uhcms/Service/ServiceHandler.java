package com.minotor.uhcms.Service;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends one blocking request to the HR web service and returns the response body. Call it from a
 * background thread (AsyncTask.doInBackground).
 */
public class ServiceHandler {
    public final static int POST = 2;

    /**
     * Returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String url, int method) {
        return makeServiceCall(url, method, null);
    }

    /**
     * POST sends the params as a form body.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            HttpUriRequest request;
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }
                request = httpPost;
            } else {
                request = new HttpGet(url);
            }
            return execute(request);
        } catch (IOException e) {
            Log.e("ServiceHandler", "makeServiceCall: " + url, e);
            return null;
        }
    }

    /**
     * Sends the object as a JSON body (callers pass POST) and returns the response body, or "" when the request
     * fails.
     */
    public String makeServiceCallForJSONArray(String url, int method, JSONObject params) {
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("accept", "application/json");
            httpPost.setEntity(new StringEntity(params.toString(), "UTF-8"));
            return execute(httpPost);
        } catch (IOException e) {
            Log.e("ServiceHandler", "makeServiceCallForJSONArray: " + url, e);
            return "";
        }
    }

    private String execute(HttpUriRequest request) throws IOException {
        Log.d("ServiceHandler", request.getMethod() + " " + request.getURI());
        HttpResponse httpResponse = new DefaultHttpClient().execute(request);
        return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
    }
}
