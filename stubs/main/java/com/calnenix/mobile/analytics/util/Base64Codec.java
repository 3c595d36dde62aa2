package com.calnenix.mobile.analytics.util;

import android.util.Base64;

/**
 * Written for the vendored logging library, whose own codec is absent: hands the encoding on to
 * android.util.Base64, on one line.
 */
final class Base64Codec {

    private Base64Codec() {
    }

    static byte[] encode(final byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }
}
