/*
 * Runs DeviceUtils helpers on Robolectric's simulated device. The device id is derived from
 * ANDROID_ID, with hashing switched through SASAdView. Connectivity is read from the active
 * network, rotation and orientation under phone and tablet configurations, and view index and app
 * name are checked, as is which log calls reach logcat. The hashing switch is static, so tearDown
 * turns it back on after every test.
 */
package com.smartadserver.android.library.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.smartadserver.android.library.ui.SASAdView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /**
     * The application context. ANDROID_ID, the connectivity service and the display are all
     * reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SASAdView.setDeviceIdHashingEnabled(true);
    }

    @Test
    public void theDeviceIdIsTheAndroidIdHashedOrNotWithZerosWithoutOne() {
        // With no ANDROID_ID stored, hashing on gives a fixed 32-hex-character value and hashing
        // off gives sixteen zeros.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("1e4a1b03d1b6cd8a174a826f76e009f4", DeviceUtils.getDeviceId(context));
        SASAdView.setDeviceIdHashingEnabled(false);
        assertEquals("0000000000000000", DeviceUtils.getDeviceId(context));

        // With an id stored, hashing off returns it unchanged and hashing on returns a
        // 32-hex-character digest of it. The same string always maps to the same digest.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("abc", DeviceUtils.getDeviceId(context));
        SASAdView.setDeviceIdHashingEnabled(true);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceUtils.getDeviceId(context));
    }

    @Test
    public void isNetworkConnectedFollowsTheActiveNetwork() {
        // Robolectric starts with an active network, so the device reads as connected. Clearing
        // the active network info makes the same call return false.
        assertTrue(DeviceUtils.isNetworkConnected(context));
        ConnectivityManager connectivity = DeviceUtils.getConnectivityManager(context);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(DeviceUtils.isNetworkConnected(context));
    }

    /**
     * The qualifiers set screen width, height and orientation, and the default display's rotation
     * is set separately. This lets a test combine them the way a real phone or tablet reports
     * them.
     */
    private void holdDevice(String qualifiers, int rotation) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(windows.getDefaultDisplay()).setRotation(rotation);
    }

    @Test
    public void readsRotationAndOrientationOfAPhoneAndATablet() {
        // Rotation degrees follow the Surface constant, so ROTATION_90 gives 90. Orientation is 1
        // for portrait and 0 for landscape.
        holdDevice("w360dp-h640dp-port", Surface.ROTATION_0);
        assertEquals(0, DeviceUtils.getRotationDegrees(context));
        assertEquals(1, DeviceUtils.getOrientation(context));
        holdDevice("w640dp-h360dp-land", Surface.ROTATION_90);
        assertEquals(90, DeviceUtils.getRotationDegrees(context));
        assertEquals(0, DeviceUtils.getOrientation(context));

        // On the tablet, landscape at rotation 0 still gives 0 and portrait at 270 still gives 1,
        // so orientation follows the configuration, not the rotation.
        holdDevice("w1280dp-h800dp-land", Surface.ROTATION_0);
        assertEquals(0, DeviceUtils.getOrientation(context));
        holdDevice("w800dp-h1280dp-port", Surface.ROTATION_270);
        assertEquals(270, DeviceUtils.getRotationDegrees(context));
        assertEquals(1, DeviceUtils.getOrientation(context));
    }

    @Test
    public void findsTheChildIndexAndTheAppName() {
        LinearLayout parent = new LinearLayout(context);
        View child = new View(context);
        parent.addView(new View(context));
        parent.addView(child);
        // The child is the second view added, so its index is 1. A view with no parent gives -1.
        assertEquals(1, DeviceUtils.getChildIndex(child));
        assertEquals(-1, DeviceUtils.getChildIndex(new View(context)));

        // The app name is the application's package name. A null context falls back to the text
        // "unknown app".
        assertEquals("com.zenmefen.yedekrehberim", DeviceUtils.getAppName(context));
        assertEquals("unknown app", DeviceUtils.getAppName(null));
    }

    @Test
    public void logsErrorsAlwaysAndTheRestOnlyInDebug() {
        // Exactly one entry appears under the tag, the error with a message. The null error adds
        // nothing there, and info, warning and debug produce no entries in this run.
        DeviceUtils.logError("failed");
        DeviceUtils.logError(null);
        DeviceUtils.logInfo("info");
        DeviceUtils.logWarning("warning");
        DeviceUtils.logDebug("SmartAdServer", "debug");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SmartAdServer");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("failed", logs.get(0).msg);
    }
}
