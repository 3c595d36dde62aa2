/*
 * Exercises the main screen reached through TestPhone.openMain over four data rows: two named
 * contacts, one of which also has two phone rows. The tests check the distinct-contact count and
 * its refresh on resume, the page id given to the banner, and the network dialog raised by touches
 * after the operator changes. They also check the close dialog on back, the pressed and normal
 * images for each screenState, and the static size formatter.
 */
package com.zenmefen.yedekrehberim;

import static com.zenmefen.yedekrehberim.TestPhone.addRow;
import static com.zenmefen.yedekrehberim.TestPhone.idle;
import static com.zenmefen.yedekrehberim.TestPhone.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.smartadserver.android.library.ui.SASAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestPhone.setUp(TestPhone.OPERATOR);
        addRow(7, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ada");
        addRow(7, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555", Phone.TYPE, Phone.TYPE_HOME);
        addRow(9, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Alan");
        // Contact 7 now has three rows that are not adjacent, yet the expected total is 2, so the
        // screen must count distinct contact ids rather than rows.
        addRow(7, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "556", Phone.TYPE, Phone.TYPE_WORK);
    }

    private static String text(Main_activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDistinctContactsAndCountsAgainOnResume() {
        ActivityController<Main_activity> controller = TestPhone.openMain();
        Main_activity main = controller.get();
        // Four rows over ids 7 and 9 give 2 persons; the second text pairs 0 with that same total.
        assertEquals("Total 2 persons", text(main, R.id.txtMainOfContacts));
        assertEquals("0/2", text(main, R.id.txtMainContactsCount));

        addRow(12, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Grace");
        // Pausing and resuming the same activity, without recreating it, shows the count is read
        // again on resume. The row for id 12 raises it to 3.
        controller.pause().resume();
        assertEquals("Total 3 persons", text(main, R.id.txtMainOfContacts));
        assertEquals("0/3", text(main, R.id.txtMainContactsCount));
    }

    @Test
    public void handsItsPageIdToTheBanner() {
        Main_activity main = TestPhone.openMain().get();
        assertEquals("YOUR_SAS_PAGE_ID", ((SASAdView) main.findViewById(R.id.banner)).getPageId());
    }

    @Test
    public void onAnotherNetworkEachTouchShowsOneNetworkDialogWhoseOkCloses() {
        Main_activity main = TestPhone.openMain().get();
        // The operator changes only after the screen is open, so the check has to run on each
        // touch or click, not just at launch.
        TestPhone.setOperator("28601");

        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\n" + main.getString(R.string.notAveSimDialogBody) + "\n", shadowOf(dialog).getMessage());
        // shown tracks every dialog shown so far. Each button is clicked twice after the previous
        // dialog is dismissed, yet the count rises by one, so no second dialog opens while one is
        // showing.
        int shown = 1;
        for (int id : new int[] {R.id.btnMainPage, R.id.ibtnMainHelp, R.id.ibtnMainSettings}) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            main.findViewById(id).performClick();
            main.findViewById(id).performClick();
            assertEquals(++shown, ShadowDialog.getShownDialogs().size());
        }
        idle();
        // None of the blocked clicks changed the state or started a screen: it stays "backup" and
        // no intent is pending.
        assertEquals("backup", main.screenState);
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksToCloseTheApp() {
        Main_activity main = TestPhone.openMain().get();
        // The first round presses the negative button and the screen must stay open; the second
        // presses the positive button and it must finish.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\n" + main.getString(R.string.closeDialogBody) + "\n", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /**
     * Checks the view's background resource id: after the down event it must be the pressed image,
     * and after cancel followed by up it must be the normal one again.
     */
    private static void press(View button, int pressed, int normal) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(pressed, resId(button.getBackground()));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(normal, resId(button.getBackground()));
    }

    @Test
    public void touchesSwapThePressedAndNormalImages() {
        Main_activity main = TestPhone.openMain().get();
        View mainButton = main.findViewById(R.id.btnMainPage);
        press(mainButton, R.drawable.backup_pressed, R.drawable.backup);
        // screenState is set directly, without running a backup, to select the cancel and send
        // images of the same button.
        main.screenState = "cancel";
        press(mainButton, R.drawable.cancel_pressed, R.drawable.cancel);
        main.screenState = "send";
        press(mainButton, R.drawable.send_pressed, R.drawable.send);
        press(main.findViewById(R.id.ibtnMainSettings), R.drawable.btn_settings_pressed, R.drawable.btn_settings);
        press(main.findViewById(R.id.ibtnMainHelp), R.drawable.btn_help_pressed, R.drawable.btn_help);
    }

    @Test
    public void formatsFileSizes() {
        // Zero gives a bare "0" with no unit, and values below 1024 show as grouped bytes. 1536 /
        // 1024 = 1.5 KB, and 3355443 / 1048576 ≈ 3.19998, shown with one decimal as 3.2 MB.
        assertEquals("0", Main_activity.formatFileSize(0));
        assertEquals("1,023 B", Main_activity.formatFileSize(1023));
        assertEquals("1.5 KB", Main_activity.formatFileSize(1536));
        assertEquals("3.2 MB", Main_activity.formatFileSize(3355443));
    }
}
