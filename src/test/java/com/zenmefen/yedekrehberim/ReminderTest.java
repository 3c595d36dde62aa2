/*
 * Covers the backup reminder. MyAlarmService, started once, must post the reminder notification
 * and stop itself. A boot-completed broadcast must reschedule the alarm from the values stored
 * through BackupPreferences, keeping it in phase with the stored start time. boot drains the
 * looper after the broadcast and returns the next alarm the shadow AlarmManager holds.
 */
package com.zenmefen.yedekrehberim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static final long DAY = 1000L * 60 * 60 * 24;

    private Context context;
    private BackupPreferences stored;

    @Before
    public void setUp() {
        context = TestPhone.context();
        stored = new BackupPreferences(context);
    }

    @Test
    public void theAlarmsServicePostsTheReminderAndStops() {
        // create and then startCommand(0, 1) run onCreate and one onStartCommand with flags 0 and
        // start id 1.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class,
                new Intent(context, MyAlarmService.class)).create().startCommand(0, 1).get();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Contacts Backup", shadowOf(reminder).getContentTitle());
        assertEquals(context.getString(R.string.reminderText), shadowOf(reminder).getContentText());
        // Tapping the reminder leads to the splash, so the app is entered through the same
        // operator check as a launch.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private ShadowAlarmManager.ScheduledAlarm boot() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestPhone.idle();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void afterARebootTheReminderIsSetInPhaseWithTheLastBackup() {
        long now = System.currentTimeMillis();
        stored.setReminderEnabled(true);
        stored.setReminderInterval(context.getString(R.string.pref_EveryWeek));
        stored.setStartingTime(now - 10 * DAY);
        stored.commit();
        ShadowAlarmManager.ScheduledAlarm weekly = boot();
        // Ten days since the last backup with a 7-day interval: the next point in phase is start +
        // 14 days, which is now + 4 days.
        assertEquals(now + 4 * DAY, weekly.triggerAtTime);
        assertEquals(7 * DAY, weekly.interval);

        stored.setReminderInterval(context.getString(R.string.pref_EveryMonth));
        stored.setStartingTime(now - 30 * DAY);
        stored.commit();
        ShadowAlarmManager.ScheduledAlarm monthly = boot();
        // Thirty days elapsed with a 30-day interval gives start + 60 days, which is now + 30
        // days.
        assertEquals(now + 30 * DAY, monthly.triggerAtTime);
        assertEquals(30 * DAY, monthly.interval);
    }

    @Test
    public void afterARebootNothingIsSetWithTheReminderOff() {
        // Nothing was stored, so the reminder is off by default and the boot broadcast schedules
        // no alarm.
        assertNull(boot());
    }
}
