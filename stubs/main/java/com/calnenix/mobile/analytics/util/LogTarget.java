package com.calnenix.mobile.analytics.util;

/**
 * Written for the vendored logging library, whose own interface is absent: supplies the tag that
 * Logger writes each message under.
 */
public interface LogTarget {

    String getTag();
}
