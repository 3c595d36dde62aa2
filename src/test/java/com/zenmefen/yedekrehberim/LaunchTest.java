/*
 * Checks the splash screen's gate on the network operator. launch sets the operator on the shadow
 * TelephonyManager, asserts that the package's launcher intent names SplashActivity, and runs the
 * splash through setup. With 28603 no dialog appears, and the main screen starts exactly at two
 * seconds. With 28601 a non-cancelable dialog appears, no screen follows, and its OK finishes the
 * splash.
 */
package com.zenmefen.yedekrehberim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    private SplashActivity launch(String operator) {
        // The operator is set before setup because the assertions made right after launch show the
        // check already ran during creation.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        return controller.setup().get();
    }

    @Test
    public void onTheOperatorsNetworkTheSplashOpensTheMainScreenAfterTwoSeconds() {
        SplashActivity splash = launch("28603");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Idling 1900 ms and then 100 ms more pins the delay: nothing has started at 1.9 s and the
        // main screen has started by 2.0 s. A shorter or longer delay fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onAnyOtherNetworkADialogSaysSoAndItsOkClosesTheApp() {
        SplashActivity splash = launch("28601");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.app_name), shadowOf(dialog).getTitle());
        // The body is padded with one newline on each side, and the whole string must match
        // exactly.
        assertEquals("\n" + context.getString(R.string.notAveSimDialogBody) + "\n", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());

        // Three seconds is past the two-second delay, so this proves no screen starts while the
        // dialog waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's handling goes through a main-looper message, so the looper must run
        // before dismissal and finishing can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }
}
