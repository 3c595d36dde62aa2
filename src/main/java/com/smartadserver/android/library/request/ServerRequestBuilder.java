/*
 * Concrete builder that produces the ad call URL as slash-separated path segments. It also builds
 * a POST whose form body carries one JSON message of client details merged with the caller's
 * options.
 */
package com.smartadserver.android.library.request;

import android.net.ConnectivityManager;

import com.smartadserver.android.library.device.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequestBuilder extends RequestBuilder {

    public ServerRequestBuilder(String appName, String userId, String deviceId, ConnectivityManager connectivityManager) {
        super(appName, userId, deviceId, connectivityManager);
    }

    /**
     * Segments go in a fixed order: prefix and fixed ids, pageId, a constant, "M", a fresh
     * timestamp, the encoded query, userId and the encoded deviceId. A null query becomes an empty
     * segment, giving "//" in the path. A null pageId, userId or deviceId shows up as the text
     * "null" through String.valueOf.
     */
    @Override
    public final String buildUrl(String pageId, String query) {
        if (query == null) query = "";
        return this.baseUrl.concat("/call2/pub"+"mj").concat("/")
                .concat(String.valueOf(42364)).concat("/")
                .concat(String.valueOf(pageId)).concat("/")
                .concat(String.valueOf(10384)).concat("/")
                .concat("M").concat("/")
                .concat(generateTimestamp(true)).concat("/")
                .concat(RequestBuilder.urlEncode(query)).concat("/")
                .concat(String.valueOf(this.userId)).concat("/")
                .concat(String.valueOf(RequestBuilder.urlEncode(this.deviceId)));
    }

    /**
     * Options are copied in after the default keys, so an option with the same key, e.g. "lang",
     * replaces the default value.
     */
    @Override
    public final HttpPost buildPost(String url, JSONObject options) {
        HttpPost httpPost = new HttpPost(url);
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("appname", this.appName);
            postObject.put("uid", this.userId);
            postObject.put("platform", "Android");
            postObject.put("sdkname", "SDKAndroid");
            postObject.put("version", "2.0.1");
            postObject.put("connexion", getConnectionType());
            postObject.put("lang", Locale.getDefault().getLanguage());
            if (options != null) {
                for (Iterator<String> iterator = options.keys();iterator.hasNext();) {
                    String key = iterator.next();
                    postObject.put(key, options.get(key));
                }
            }

            String jsonMessages = postObject.toString();
            DeviceUtils.logInfo("Messages posted to the server : "+jsonMessages);

	        final List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("jsonMessage", jsonMessages));
	        // The JSON text is sent form-encoded under the single field jsonMessage, not as a raw
	        // JSON body.
	        httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // If JSON building or form encoding fails, the exception is dropped and the post is
        // returned with no entity set.
        return httpPost;
    }
}
