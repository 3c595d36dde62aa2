/*
 * Drives the settings screen the way a user would. open goes through the main screen's settings
 * button. click finds a preference's row in the list adapter by identity and clicks it. enterSize
 * types into the compress-size dialog and presses OK. Values are prepared and read back through
 * BackupPreferences on the application context, after TestPhone.setUp has set the provider and
 * operator. The tests cover the loaded defaults and stored choices, the dependencies between
 * checkboxes, the size limit, saving with its alarm, and cancelling.
 */
package com.zenmefen.yedekrehberim;

import static com.zenmefen.yedekrehberim.TestPhone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final long WEEK = 1000L * 60 * 60 * 24 * 7;

    private BackupPreferences stored;

    @Before
    public void setUp() {
        TestPhone.setUp(TestPhone.OPERATOR);
        stored = new BackupPreferences(TestPhone.context());
    }

    /** Opens settings as a user does, with the main screen's settings button. */
    private Settings_activity open() {
        Main_activity main = TestPhone.openMain().get();
        main.findViewById(R.id.ibtnMainSettings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Settings_activity settings = Robolectric.buildActivity(Settings_activity.class, intent).setup().get();
        // Drains the main looper so work posted during setup has run before the list is inspected.
        idle();
        return settings;
    }

    private static Preference pref(Settings_activity settings, String key) {
        return settings.findPreference(key);
    }

    private static boolean checked(Settings_activity settings, String key) {
        return ((CheckBoxPreference) pref(settings, key)).isChecked();
    }

    /**
     * Matches by reference because the adapter holds the Preference objects themselves. Clicking
     * the row triggers the same list click a tap does. A key with no row fails the test instead of
     * passing silently.
     */
    private static void click(Settings_activity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref(settings, key)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(key + " is not listed");
    }

    @Test
    public void loadsTheDefaultsAndTheUndefinedBackupTime() {
        Settings_activity settings = open();
        for (String key : new String[] {"cbxPhones", "cbxEMails", "cbxWebsites", "cbxAdresses", "cbxDates",
                "cbxNotes", "cbxPhotos", "cbxOther"}) {
            assertTrue(key, checked(settings, key));
        }
        assertFalse(checked(settings, "cbxCompress"));
        assertFalse(checked(settings, "cbxReminder"));
        // The default size shows as "%50" while its field is disabled, because compression starts
        // unchecked.
        assertEquals("%50", pref(settings, "prefCompressSize").getSummary());
        assertTrue(pref(settings, "cbxCompress").isEnabled());
        assertFalse(pref(settings, "prefCompressSize").isEnabled());
        assertFalse(pref(settings, "lstReminderInterval").isEnabled());
        assertEquals("Last backup: not made yet", pref(settings, "cbxReminder").getSummary());
    }

    @Test
    public void loadsTheStoredChoicesAndTheLastBackupDate() {
        stored.setPhotosEnabled(false);
        stored.setCompressEnabled(true);
        stored.setCompressSize(30);
        stored.setNotesEnabled(false);
        stored.setReminderEnabled(true);
        stored.setReminderInterval("Every month");
        stored.setStartingTime(1000000000000L);
        // Together with markBackedUp, the start time becomes the date shown as the last backup.
        // Without it, the summary shows the "not made yet" text seen in the defaults test.
        stored.markBackedUp();
        stored.commit();

        Settings_activity settings = open();
        assertFalse(checked(settings, "cbxNotes"));
        // Photos are off, so the compress checkbox is disabled and shows unchecked even though
        // compression was stored as on. Its size field is disabled too, yet the stored 30 still
        // shows.
        assertFalse(pref(settings, "cbxCompress").isEnabled());
        assertFalse(checked(settings, "cbxCompress"));
        assertFalse(pref(settings, "prefCompressSize").isEnabled());
        assertEquals("%30", pref(settings, "prefCompressSize").getSummary());
        assertTrue(pref(settings, "lstReminderInterval").isEnabled());
        assertEquals("Every month", ((ListPreference) pref(settings, "lstReminderInterval")).getValue());
        // The expected date is formatted with the default locale and time zone, so the screen's
        // text must use this same pattern.
        String date = new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(1000000000000L));
        assertEquals("Last backup: " + date, pref(settings, "cbxReminder").getSummary());
    }

    @Test
    public void clicksEnableAndDisableTheDependants() {
        Settings_activity settings = open();
        // Compress on enables the size, and photos off then disables both. Photos on enables both
        // again with compress still checked. Two more compress clicks leave it checked, and a
        // third unchecks it and disables the size.
        click(settings, "cbxCompress");
        assertTrue(pref(settings, "prefCompressSize").isEnabled());
        click(settings, "cbxPhotos");
        assertFalse(pref(settings, "cbxCompress").isEnabled());
        assertFalse(pref(settings, "prefCompressSize").isEnabled());
        click(settings, "cbxPhotos");
        assertTrue(pref(settings, "cbxCompress").isEnabled());
        assertTrue(pref(settings, "prefCompressSize").isEnabled());
        click(settings, "cbxCompress");
        click(settings, "cbxCompress");
        assertTrue(pref(settings, "prefCompressSize").isEnabled());
        click(settings, "cbxCompress");
        assertFalse(pref(settings, "prefCompressSize").isEnabled());

        // The reminder interval list follows the reminder checkbox in the same way.
        click(settings, "cbxReminder");
        assertTrue(pref(settings, "lstReminderInterval").isEnabled());
        click(settings, "cbxReminder");
        assertFalse(pref(settings, "lstReminderInterval").isEnabled());
    }

    /**
     * Clicking the preference opens its dialog, and the text goes into the EditText the preference
     * owns. The dialog's positive button then commits it, as a user's OK would.
     */
    private static void enterSize(Settings_activity settings, String size) {
        click(settings, "prefCompressSize");
        ((EditTextPreference) pref(settings, "prefCompressSize")).getEditText().setText(size);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void showsANewSizeUpTo99() {
        Settings_activity settings = open();
        click(settings, "cbxCompress");
        enterSize(settings, "99");
        assertEquals("%99", pref(settings, "prefCompressSize").getSummary());
        // Neither 100 nor an empty entry is taken: the summary keeps %99, so 99 is the largest
        // size accepted.
        enterSize(settings, "100");
        assertEquals("%99", pref(settings, "prefCompressSize").getSummary());
        enterSize(settings, "");
        assertEquals("%99", pref(settings, "prefCompressSize").getSummary());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestPhone.context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void saveStoresEveryChoiceAndSetsTheReminderOneIntervalAfterTheLastBackup() {
        // A last-backup time of 5000 ms makes the expected trigger exact: 5000 + 604800000.
        stored.setStartingTime(5000L);
        stored.commit();
        Settings_activity settings = open();
        click(settings, "cbxWebsites");
        click(settings, "cbxCompress");
        enterSize(settings, "20");
        // The reminder is turned on with its interval left alone, so the default "Every week" is
        // what gets saved.
        click(settings, "cbxReminder");

        // No idle follows the click, so storing, the toast, finishing and scheduling the alarm all
        // have to happen within it.
        settings.findViewById(R.id.btnSave).performClick();
        assertFalse(stored.isWebsite());
        assertTrue(stored.isPhones());
        assertTrue(stored.isCompress());
        assertEquals(20, stored.getCompressSize());
        assertTrue(stored.isReminder());
        assertEquals("Every week", stored.getReminderInterval(settings));
        assertEquals("Settings saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(5000L + WEEK, alarm.triggerAtTime);
        assertEquals(WEEK, alarm.interval);
        // The alarm's PendingIntent must start MyAlarmService, the service that posts the
        // reminder.
        assertEquals(MyAlarmService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Settings_activity again = open();
        ((ListPreference) pref(again, "lstReminderInterval")).setValue("Every month");
        again.findViewById(R.id.btnSave).performClick();
        // 30 * 24 * 3600 = 2592000 is computed as an int and then widened by the 1000L factor;
        // 2592000000 would overflow int.
        assertEquals(5000L + 30 * 24 * 3600 * 1000L, alarms().getNextScheduledAlarm().triggerAtTime);

        Settings_activity off = open();
        click(off, "cbxReminder");
        off.findViewById(R.id.btnSave).performClick();
        // After saving with the reminder off, the shadow holds no scheduled alarm and the stored
        // flag is false.
        assertNull(alarms().getNextScheduledAlarm());
        assertFalse(stored.isReminder());
    }

    @Test
    public void cancelClosesAndStoresNothing() {
        Settings_activity settings = open();
        click(settings, "cbxPhones");
        settings.findViewById(R.id.btnCancel).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(stored.isPhones());

        // Cancel also discards a changed interval: the next open shows the stored default "Every
        // week", and saving with the reminder on keeps a weekly alarm.
        Settings_activity picked = open();
        click(picked, "cbxReminder");
        ((ListPreference) pref(picked, "lstReminderInterval")).setValue("Every month");
        picked.findViewById(R.id.btnCancel).performClick();
        Settings_activity again = open();
        assertEquals("Every week", ((ListPreference) pref(again, "lstReminderInterval")).getValue());
        click(again, "cbxReminder");
        again.findViewById(R.id.btnSave).performClick();
        assertEquals("Every week", stored.getReminderInterval(again));
        assertEquals(WEEK, alarms().getNextScheduledAlarm().interval);
    }
}
