/*
 * Carries the fields of one ad response, filled in through setters and read back through getters.
 * The URL list is kept as one comma-joined string and is only broken into separate URLs when
 * splitUrls is called.
 */
package com.smartadserver.android.library.model;

public final class AdResponse {
    private String tag;
    /**
     * Defaults to an empty string, so splitUrls returns an empty array until a URL string is set.
     */
    private String rawUrls = "";
    private String extra = "";
    private boolean fullscreen = false;
    private int duration = 0;
    private int index = -1;

    public final String[] splitUrls() {
        String[] urlarray;
        if (rawUrls == null || rawUrls.length() <= 0) {
            urlarray = new String[0];
        } else {
            urlarray = rawUrls.split(",http");
            // Due to split(), all elements after the first one do not start with http anymore,
            // because it was used for the split : we need to re-add it
            for (int i=1; i<urlarray.length; i++) {
        	   urlarray[i] = "http" + urlarray[i];
        	}
            
            // if the array has a single element with a trailing comma, remove the comma.
            if (urlarray.length == 1 && urlarray[0].endsWith(",")) urlarray[0] = urlarray[0].substring(0, urlarray[0].length() - 1);
        }
        return urlarray;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setRawUrls(String rawUrls) {
        this.rawUrls = rawUrls;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra (String extra) {
        this.extra = extra;
    }

    public final boolean isFullscreen() {
        return this.fullscreen;
    }

    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public final void setIndex(int i) {
        this.index = i;
    }
}
