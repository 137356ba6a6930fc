/*
 * Runs one HTTP GET or POST on a background thread with Apache DefaultHttpClient and parses the
 * reply into a JSONObject. load passes the url, method and an optional JSONObject or NameValuePair
 * list to execute. doInBackground sends the parameters as a POST body, or as a query string for
 * GET. The reply text is wrapped as the data property of an object, parsed, stored in the json
 * field and returned for onPostExecute, which is not overridden here. Being an AsyncTask, each
 * instance can be loaded only once.
 */
package com.minotor.uhcms.Extended;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedHttp extends AsyncTask<Object, Void, JSONObject> {
    public static String GET = "GET";
    public static String POST = "POST";

    JSONObject json;

    /**
     * Sends a GET with no parameters.
     */
    public void load(String url) {
        execute(url, GET, null);
    }

    /**
     * object may be a JSONObject, a List of NameValuePair or null; any other type is dropped and
     * the request goes out without parameters.
     */
    public void load(String url, String method, Object object /* json or list */) {
        execute(url, method, object);
    }

    @Override
    protected JSONObject doInBackground(Object... param) {
        String jsonStr = null;

        String url = (String) param[0];
        Log.d("ExtendedHttp", "load.url:" + url);
        String method = (String) param[1];
        Object object = param[2];
        JSONObject jsonObject = null;
        List listObject = null;
        if (object != null) {
            if (object instanceof JSONObject) {
                jsonObject = (JSONObject) object;
            } else if (object instanceof List) {
                listObject = (List) object;
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse httpResponse = null;
            // Compared by reference: POST is chosen only when method is the same String object as
            // the POST field, such as that field itself or the interned literal "POST"; anything
            // else is sent as GET.
            if ( method == POST) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.setHeader("accept", "application/json");
                StringEntity paramsEntity = null;
                UrlEncodedFormEntity paramsFormEntity = null;
                // A JSONObject takes precedence over a list and is sent as its JSON text in UTF-8.
                // A list is sent as name=value pairs joined by &, and with neither the POST has no
                // body.
                if ( jsonObject != null) {
                    Log.d("ExtendedHttp", "json.params:" + jsonObject.toString());
                    paramsEntity = new StringEntity(jsonObject.toString(),"UTF-8");
                } else if (listObject != null) {
                    Log.d("ExtendedHttp", "list.params:" + listObject.toString());
                    paramsFormEntity = new UrlEncodedFormEntity(listObject);
                }
                if (paramsEntity != null || paramsFormEntity != null) {
                    Log.d("ExtendedHttp", "paramsEntity added");
                    if ( paramsEntity != null) {
                        httpPost.setEntity(paramsEntity);
                    } else {
                        httpPost.setEntity(paramsFormEntity);
                    }
                }
                httpResponse = httpClient.execute(httpPost);
            } else {
                String baseUrl = url;
                String getUrl = baseUrl;
                try {
                    if (jsonObject != null) {
                        String getParams = "";
                        Iterator keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            // Keys and values are UTF-8 URL-encoded and a trailing "&" remains.
                            // For {"a":1,"b":"x y"} the url is url?a=1&b=x+y&, with order
                            // following JSONObject key iteration.
                            getParams = getParams + URLEncoder.encode(key, "UTF-8") + "="
                                    + URLEncoder.encode(String.valueOf(jsonObject.get(key)), "UTF-8") + "&";
                        }
                        getUrl = baseUrl + "?" + getParams;
                    } else if (listObject != null) {
                        // A list holding ("id","7") gives url?id=7, with no trailing &.
                        getUrl = baseUrl + "?" + getGETParams(listObject);
                    }
                } catch (JSONException ex) {
                    Log.d("ExtendedHttp", "exception:" + getUrl);
                }
                Log.i("ExtendedHttp", "get.url:" + getUrl);
                HttpGet httpGet = new HttpGet(getUrl);
                httpResponse = httpClient.execute(httpGet);
            }
            jsonStr = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any caught exception above leaves jsonStr null, which turns into { 'data':null}. That
        // still parses, so json comes back non-null with a null data value. A body org.json cannot
        // parse returns null instead, and a body [1,2] gives {"data":[1,2]}.
        String tempJSONStr = "{ 'data':" + jsonStr + "}";
        Log.d("ExtendedHttp: ", "return.json "  + tempJSONStr);

        if (tempJSONStr != null) {
            try {
                json = new JSONObject(tempJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Log.e("ExtendedHttp", "Couldn't get any data from the url");
        }
        // json is a field, so the instance also keeps the last result.
        return json;

    }
    /**
     * Encodes pairs in UTF-8 and joins them with &, so ("id","7"), ("q","a b") gives id=7&q=a+b.
     * Returns null for a null list or when formatting throws.
     */
    private String getGETParams(List<NameValuePair> paramsList) {
        String getParams = null;
        if ( paramsList != null) {
            try {
                getParams = URLEncodedUtils.format(paramsList, "utf-8");
            } catch (Exception ex) {
                Log.e("Http", "getGETParams.error:" + ex.toString());
            }
        }
        return getParams;
    }
}
