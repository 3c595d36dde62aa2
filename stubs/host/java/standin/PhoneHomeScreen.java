package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, standing in for the phone's home screen (the phone itself is Robolectric): it
 * launches the app through its launcher intent, follows each activity that one starts, and prints
 * what each screen shows, its texts and any dialog. The network operator stays as Robolectric has
 * it, and the contacts come from ContactsProviderStandIn, empty.
 */
public final class PhoneHomeScreen {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Phone.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Phone {

        @Test
        public void start() throws Exception {
            Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            while (intent != null) {
                Class<? extends Activity> screen =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                System.out.println("== " + screen.getSimpleName());
                print(activity.getWindow().getDecorView());
                printDialog();
                // Each screen gets two seconds of main-looper time, so an activity started later
                // than that is not followed, though a phone would still start it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // Nothing on screen is tapped, so the walk ends at the first screen that starts no
                // activity by itself.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }

        private static void print(View view) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                String kind = view instanceof Button ? "button: " : "text: ";
                System.out.println("   " + kind + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static void printDialog() {
            if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
                return;
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (!dialog.isShowing()) {
                return;
            }
            System.out.println("   dialog: " + shadowOf(dialog).getTitle());
            System.out.println("   message: " + shadowOf(dialog).getMessage().toString().trim());
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                    DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println("   dialog button: " + button.getText());
                }
            }
        }
    }
}
