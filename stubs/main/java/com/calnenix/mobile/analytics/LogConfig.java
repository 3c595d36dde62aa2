package com.calnenix.mobile.analytics;

/**
 * Written for the vendored logging library, whose own class is absent: the switch that Logger reads
 * before it logs anything.
 */
public final class LogConfig {

    private static boolean loggingEnabled = true;

    private LogConfig() {
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(final boolean enabled) {
        loggingEnabled = enabled;
    }
}
