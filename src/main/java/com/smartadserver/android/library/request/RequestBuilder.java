/*
 * Base for building ad requests. Subclasses supply the URL and the POST body, while this class
 * holds the app, user and device identifiers plus the connectivity manager. It also provides
 * shared helpers for connection type, timestamps and URL encoding.
 */
package com.smartadserver.android.library.request;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public abstract class RequestBuilder {

    public String baseUrl = "https://mobile.smartadserver.com";
    public String appName;
    public String userId;
    public String deviceId;
    private long lastTimestamp = 0L;
    protected ConnectivityManager connectivityManager;

    public abstract String buildUrl(String pageId, String query);
    
    public abstract HttpPost buildPost(String url, JSONObject options);

    /**
     * Returns "wifi" only when the active network is Wi-Fi. No manager, no active network or any
     * other network type all give "cell".
     */
    protected final String getConnectionType() {
        String conn = "cell";
        if (this.connectivityManager != null) {
	        NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
	        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
	            conn = "wifi";
	        }
        }
        return conn;
    }

    /**
     * Stores the current time in milliseconds in lastTimestamp and returns it as decimal text; the
     * flag argument does not change the result.
     */
    protected final String generateTimestamp(boolean updateLastTimestamp) {
        lastTimestamp = System.currentTimeMillis();
        return String.valueOf(lastTimestamp);
    }

    /**
     * URLEncoder turns spaces into "+", and this replaces them with "%20" for use in a path
     * segment, e.g. "red car" becomes "red%20car". A literal plus is already "%2B", so only spaces
     * change. Null passes through as null.
     */
    protected static String urlEncode(String input) {
        return input != null ? URLEncoder.encode(input).replace("+", "%20") : input;
    }

    public RequestBuilder(String appName, String userId, String deviceId, ConnectivityManager connectivityManager) {
    	this.appName = appName;
    	this.userId = userId;
    	this.deviceId = deviceId;
        this.connectivityManager = connectivityManager;
    }
}
