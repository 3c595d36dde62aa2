package com.smartadserver.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (an ad service, not rebuilt here): a plain View that the
 * layout inflates and that keeps the page id it is handed. It shows no ad.
 */
public class SASAdView extends View {

    private static boolean deviceIdHashingEnabled = true;

    private String pageId;

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the page id whose ads this view would show. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public static boolean isDeviceIdHashingEnabled() {
        return deviceIdHashingEnabled;
    }

    public static void setDeviceIdHashingEnabled(boolean enabled) {
        deviceIdHashingEnabled = enabled;
    }
}
