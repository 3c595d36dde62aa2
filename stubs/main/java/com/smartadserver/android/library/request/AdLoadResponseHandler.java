package com.smartadserver.android.library.request;

import com.smartadserver.android.library.exception.NoAdException;
import com.smartadserver.android.library.exception.ParseException;
import com.smartadserver.android.library.model.AdResponse;
import com.smartadserver.android.library.network.ResponseListener;
import com.smartadserver.android.library.ui.AdResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Written for the vendored ad library, whose own class is absent: turns the ad server's answer into
 * an AdResponse for AdLoader's caller. An empty answer means no ad for the page; an answer that is
 * not an ad object is a ParseException.
 */
final class AdLoadResponseHandler implements ResponseListener {

    final AdLoader loader;
    private final AdResponseListener listener;

    AdLoadResponseHandler(AdLoader loader, AdResponseListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String body) {
        if (body == null || body.trim().length() == 0) {
            listener.adLoadingFailed(new NoAdException("No ad was delivered for this page"));
            return;
        }
        AdResponse response = new AdResponse();
        try {
            JSONObject ad = new JSONObject(body);
            response.setTag(ad.getString("tag"));
            response.setRawUrls(ad.optString("impressionUrls"));
            response.setExtra(ad.optString("extra"));
            response.setFullscreen(ad.optBoolean("fullscreen"));
            response.setDuration(ad.optInt("duration"));
            response.setIndex(ad.optInt("index", -1));
        } catch (JSONException e) {
            listener.adLoadingFailed(new ParseException("Unreadable ad: " + e.getMessage()));
            return;
        }
        listener.adLoadingCompleted(response);
    }

    @Override
    public void onError(Exception exception) {
        listener.adLoadingFailed(exception);
    }
}
