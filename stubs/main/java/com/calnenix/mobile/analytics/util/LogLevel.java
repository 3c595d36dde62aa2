package com.calnenix.mobile.analytics.util;

/**
 * Written for the vendored logging library, whose own enum is absent: the levels Logger switches on.
 */
public enum LogLevel {
    ERROR,
    WARNING,
    DEBUG_INFO,
    INFORMATIVE,
    VERBOSE
}
