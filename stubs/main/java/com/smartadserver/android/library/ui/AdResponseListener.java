package com.smartadserver.android.library.ui;

import com.smartadserver.android.library.model.AdResponse;

/**
 * Written for the vendored ad library, whose own interface is absent: what AdLoader's caller hands
 * in to learn how a load ended.
 */
public interface AdResponseListener {

    void adLoadingCompleted(AdResponse response);

    void adLoadingFailed(Exception exception);
}
