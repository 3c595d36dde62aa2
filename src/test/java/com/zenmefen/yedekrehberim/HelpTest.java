/*
 * Drives the help screen under Robolectric. Each test first has TestPhone.setUp register the
 * contacts provider and the accepted operator, then opens the main screen and clicks an entry
 * point. openFrom checks that the started intent targets Help_activity and builds the screen from
 * that same intent. One path starts at the main screen's help button, the other at the last row of
 * the settings list.
 */
package com.zenmefen.yedekrehberim;

import static com.zenmefen.yedekrehberim.TestPhone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void setUp() {
        TestPhone.setUp(TestPhone.OPERATOR);
    }

    /**
     * Takes the next started intent off the given activity, so each call consumes one intent. If
     * another screen had been started first, its intent would fail the class-name check.
     */
    private static Help_activity openFrom(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Help_activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Help_activity.class, intent).setup().get();
    }

    @Test
    public void showsTheCustomerNumberAndTheHelpPageAndGoesBack() throws Exception {
        Main_activity main = TestPhone.openMain().get();
        main.findViewById(R.id.ibtnMainHelp).performClick();
        Help_activity help = openFrom(main);

        // The expected text starts with a no-break space, so a plain space or trimmed text fails
        // the equality.
        assertEquals("\u00a0555 0 123", ((TextView) help.findViewById(R.id.txtaveaCustomerNo)).getText().toString());
        String url = help.getString(R.string.helpFileUrl);
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webVwHelp)).getLastLoadedUrl());
        // Removes the android_asset URL prefix to get the asset path. Reading one byte then proves
        // the page handed to the WebView exists in the app's assets, not just that a URL was set.
        try (InputStream page = help.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(page.read() >= 0);
        }

        help.findViewById(R.id.ibtnBack).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void opensFromTheSettingsFaq() {
        Main_activity main = TestPhone.openMain().get();
        main.findViewById(R.id.ibtnMainSettings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Settings_activity settings = Robolectric.buildActivity(Settings_activity.class, intent).setup().get();
        idle();
        ListView list = settings.getListView();
        // The FAQ must be the last row; the next assertion fails if another preference is listed
        // after it.
        int faq = list.getAdapter().getCount() - 1;
        assertEquals(settings.findPreference("prfFAQ"), list.getAdapter().getItem(faq));
        list.performItemClick(null, faq, faq);
        openFrom(settings);
    }
}
