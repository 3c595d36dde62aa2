package com.calnenix.mobile.analytics;

/**
 * Written for the vendored logging library, whose own interface is absent: the calls that Logger
 * implements.
 */
public interface LogWriter {

    void warning(String message);

    void warning(String message, Throwable throwable);

    void error(String message);

    void error(String message, Throwable throwable);

    void debug(String message);

    void debug(String message, Throwable throwable);
}
