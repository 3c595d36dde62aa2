/*
 * Checks that Logger sends each message as a LogEvent to its observers when it has some, and
 * otherwise to logcat under the tag its supplier returns. A global LogConfig switch silences both
 * routes. Each test calls logEachLevel and indexes the results in that fixed order.
 */
package com.calnenix.mobile.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.calnenix.mobile.analytics.LogConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * JUnit builds a new test instance for every test, so the observers one test adds never reach
     * another.
     */
    private final Logger logger = new Logger(() -> "Backup");

    @After
    public void tearDown() {
        // LogConfig holds static state, so the test that turns logging off would silence every
        // later test unless it is turned back on here.
        LogConfig.setLoggingEnabled(true);
    }

    /**
     * Four calls in a fixed order: error without a throwable, warning with one, debug, then error
     * with one.
     */
    private void logEachLevel() {
        logger.error("e");
        logger.warning("w", new IllegalStateException("!"));
        logger.debug("d");
        logger.error("e2", new RuntimeException("?"));
    }

    @Test
    public void observersGetEachLogAsAnEvent() {
        List<LogEvent> events = new ArrayList<LogEvent>();
        logger.addObserver((observable, event) -> events.add((LogEvent) event));
        logEachLevel();

        assertEquals(4, events.size());
        assertEquals(LogLevel.ERROR, events.get(0).getLevel());
        assertEquals("e", events.get(0).getMessage());
        assertEquals(LogLevel.WARNING, events.get(1).getLevel());
        // For observers, the throwable's message is appended directly to the text, so "w" and "!"
        // become "w!". The same rule turns "e2" and "?" into "e2?".
        assertEquals("w!", events.get(1).getMessage());
        // debug produces the DEBUG_INFO level.
        assertEquals(LogLevel.DEBUG_INFO, events.get(2).getLevel());
        assertEquals("e2?", events.get(3).getMessage());
        // While observers are present, nothing is written to logcat under the tag.
        assertTrue(ShadowLog.getLogsForTag("Backup").isEmpty());
    }

    @Test
    public void withoutObserversLogcatGetsEachAtItsLevel() {
        logEachLevel();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Backup");
        assertEquals(4, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals(Log.WARN, logs.get(1).type);
        // In logcat the throwable is kept apart on the log item, so its message is "!" and the
        // message of the last entry stays plain "e2".
        assertEquals("!", logs.get(1).throwable.getMessage());
        assertEquals(Log.DEBUG, logs.get(2).type);
        assertEquals("e2", logs.get(3).msg);
    }

    @Test
    public void nothingIsLoggedWhileLoggingIsOff() {
        List<LogEvent> events = new ArrayList<LogEvent>();
        // A second logger with its own observer shows that the switch silences observers as well
        // as logcat.
        Logger observed = new Logger(() -> "Observed");
        observed.addObserver((observable, event) -> events.add((LogEvent) event));
        LogConfig.setLoggingEnabled(false);
        logEachLevel();
        observed.error("e");
        assertTrue(events.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Backup").isEmpty());
    }
}
