/*
 * Sends an ad request for a page id and keywords. The builder makes the URL and the POST body, and
 * a new HttpRequester sends the post with the device user agent and the caller's timeout. The
 * reply goes to an AdLoadResponseHandler that wraps this loader and the listener.
 */
package com.smartadserver.android.library.request;

import android.content.Context;

import com.smartadserver.android.library.device.DeviceUtils;
import com.smartadserver.android.library.network.HttpRequester;
import com.smartadserver.android.library.ui.AdResponseListener;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class AdLoader {

    static final String TAG = AdLoader.class.getSimpleName();

    private String userAgent;
    private RequestBuilder requestBuilder;
    private HttpClient httpClient;

    public AdLoader(Context context) {
        if (context != null) {
            this.userAgent = DeviceUtils.getUserAgent(context);
            // The arguments fill the builder's appName, userId, deviceId and connectivity manager
            // in that order, so the value from getDeviceId becomes userId and the user agent
            // becomes deviceId.
            this.requestBuilder = new ServerRequestBuilder(
                    DeviceUtils.getAppName(context), DeviceUtils.getDeviceId(context),
                    this.userAgent, DeviceUtils.getConnectivityManager(context));
        } else {
        	// Without a context the user agent stays null, connection type falls back to "cell"
        	// and the null ids appear as "null" in the URL.
        	this.requestBuilder = new ServerRequestBuilder(null, null, null, null);
        }
    }

    public final void load(String pageId, String keywords,
            AdResponseListener listener, int timeout, JSONObject postMessages) {

        String url = this.requestBuilder.buildUrl(pageId, keywords);
        HttpPost post = this.requestBuilder.buildPost(url, postMessages);

        HttpRequester requester = new HttpRequester(this.userAgent, timeout);
        // The stored client is only applied when it is non-null; otherwise the requester is left
        // as constructed.
        if (this.httpClient != null) requester.setClient(this.httpClient);

        DeviceUtils.logDebug(TAG, "load: " + url);
        DeviceUtils.logInfo("Will load ad at URL : "+url);

        requester.post(post, new AdLoadResponseHandler(this, listener));
    }
}
