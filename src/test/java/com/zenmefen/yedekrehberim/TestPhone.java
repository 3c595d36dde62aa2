/*
 * Shared helpers that put the app on a controlled phone. setUp registers a contacts provider under
 * the Contacts authority and sets the network operator. addRow inserts data rows through the
 * normal content resolver, and openMain goes from the launcher intent, through the splash delay,
 * to a set-up main screen. Tests call setUp in their @Before so rows and screens see that provider
 * and operator. openMain reaches the main screen only under OPERATOR, because on other operators
 * the splash starts no screen.
 */
package com.zenmefen.yedekrehberim;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ContactsProviderStandIn;

/** The simulated phone of the tests: its operator, its contacts and the app's screens. */
final class TestPhone {

    /**
     * The operator under which the splash opens the main screen; LaunchTest shows that 28601 gets
     * the network dialog instead.
     */
    static final String OPERATOR = "28603";

    private TestPhone() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers an empty contacts provider and sets the network operator. */
    static void setUp(String operator) {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        setOperator(operator);
    }

    static void setOperator(String operator) {
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
    }

    /** Adds one data row: the contact id, the mimetype, then column and value pairs. */
    static void addRow(long contactId, String mimetype, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put(Data.CONTACT_ID, contactId);
        values.put(Data.MIMETYPE, mimetype);
        // Arguments come in pairs, so an odd count throws ArrayIndexOutOfBoundsException at the
        // last column. Byte arrays are stored as blobs and every other value as its string, with
        // null kept as null, so Phone.TYPE_HOME arrives as text.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof byte[]) {
                values.put((String) columnsAndValues[i], (byte[]) value);
            } else {
                values.put((String) columnsAndValues[i], value == null ? null : value.toString());
            }
        }
        context().getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /** Starts the app from its launcher intent and follows the splash to the main screen. */
    static ActivityController<Main_activity> openMain() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Two seconds matches the splash delay that LaunchTest pins; running the looper that long
        // lets the splash start the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash).getNextStartedActivity();
        ActivityController<Main_activity> controller = Robolectric.buildActivity(Main_activity.class, main).setup();
        // Drains work posted while the main screen was being set up, before the controller is
        // handed to the test.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the drawable was created from, so tests can tell which image a view
     * shows.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
