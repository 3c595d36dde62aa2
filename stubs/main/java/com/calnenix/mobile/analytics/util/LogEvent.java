package com.calnenix.mobile.analytics.util;

/**
 * Written for the vendored logging library, whose own class is absent: what Logger hands its
 * observers, a level and a message.
 */
public final class LogEvent {

    private final LogLevel level;
    private final String message;

    public LogEvent(final LogLevel level, final String message) {
        this.level = level;
        this.message = message;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
