package com.calnenix.mobile.analytics.util;

import android.util.Log;

import com.calnenix.mobile.analytics.LogConfig;
import com.calnenix.mobile.analytics.LogWriter;

import java.util.Observable;

/**
 * Main logging abstraction for the CalnenixMobileLibrary. Log events are dispatched to observers if they exist.
 * If no observers exist then events are output directly to Logcat.
 *
 */
public final class Logger extends Observable implements LogWriter {

	/**
	 * The tag is read from the target on every call, so a null target fails only when something is
	 * logged.
	 */
	private final LogTarget target;

	/**
	 * Constructs a Logger instance with the supplied target used to supply the tag of log messages.
	 *
	 * @param logTarget supplying the log tag
	 */
	public Logger(final LogTarget logTarget) {
		this.target = logTarget;
	}

    /**
     * Checks prerequisite configurations for logging to succeed, then proceeds with posting log events to the configured
     * output. If no observers exist then events are output through LogCat. Otherwise, events are dispatched to the
     * observers.
     *
     * @param sender title of the log call
     * @param message content of the message
     * @param throwable exception content (optional)
     * @param eventLevel level of message
     */
    private void dispatchLog(final String sender, final String message, final Throwable throwable,
                             final LogLevel eventLevel) {

        // While logging is disabled, every call returns with no Logcat output and no observer
        // notification.
        if (LogConfig.isLoggingEnabled()) {

            // if we have observers then let them worry about output formatting, etc; otherwise we handle this here
            if (countObservers() > 0) {

                // Observable ignores notifyObservers unless setChanged was called first, so this
                // must come before either notify call.
                this.setChanged();

                //extract message from throwable if one is set
                if (null != throwable) {
                    // The throwable's message is appended with no separator, and its stack trace
                    // is not passed on. A null message appends the text "null".
                    notifyObservers(new LogEvent(eventLevel, message + throwable.getMessage()));
                } else {
                    notifyObservers(new LogEvent(eventLevel, message));
                }

            } else {

                // Logcat is used only when no observers are registered. With observers present,
                // nothing reaches Logcat from this method.
                switch (eventLevel) {

                    case ERROR:
                        if (null != throwable) {
                            Log.e(sender, message, throwable);
                        } else {
                            Log.e(sender, message);
                        }

                        break;
                    case WARNING:
                        if (null != throwable) {
                            Log.w(sender, message, throwable);
                        } else {
                            Log.w(sender,message);
                        }

                        break;
                    case DEBUG_INFO:
                        if (null != throwable) {
                            Log.d(sender, message, throwable);
                        } else {
                            Log.d(sender, message);
                        }

                        break;
                    case INFORMATIVE:
                        if (null != throwable) {
                            Log.i(sender,message, throwable);
                        } else {
                            Log.i(sender,message);
                        }

                        break;
                    case VERBOSE:
                        if (null != throwable) {
                            Log.v(sender,message,throwable);
                        } else {
                            Log.v(sender,message);
                        }

                        break;
                    // Levels not listed above go to debug output and drop the throwable.
                    default:
                        Log.d(sender,message);
                        break;
                }
            }
        }
    }

	@Override
	public void warning(final String message) {
		this.dispatchLog(target.getTag(), message, null, LogLevel.WARNING);
	}

	@Override
	public void error(final String message) {
		this.dispatchLog(target.getTag(), message, null, LogLevel.ERROR);
	}

	@Override
	public void debug(final String message) {
		this.dispatchLog(target.getTag(), message, null, LogLevel.DEBUG_INFO);
	}

	@Override
	public void error(final String message, final Throwable throwable) {
		this.dispatchLog(target.getTag(), message, throwable, LogLevel.ERROR);
	}

    @Override
    public void debug(String message, Throwable throwable) {
        this.dispatchLog(target.getTag(), message, throwable, LogLevel.DEBUG_INFO);
    }

    @Override
    public void warning(final String message, final Throwable throwable) {
        this.dispatchLog(target.getTag(), message, throwable, LogLevel.WARNING);
    }
}
