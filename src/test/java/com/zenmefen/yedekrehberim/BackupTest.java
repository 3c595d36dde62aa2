/*
 * Drives the backup screen end to end on a simulated phone. setUp fills the contacts provider with
 * three contacts, makes AsyncTask run inline and opens Main_activity. The main button moves from
 * backup to cancel while the task runs, and to send once the file is written. Tests click it and
 * read the written vCard file back line by line. Expected files are built with card and nameLines,
 * and the stored BackupPreferences decide which sections are written and whether photos are
 * shrunk.
 */
package com.zenmefen.yedekrehberim;

import static com.zenmefen.yedekrehberim.TestPhone.addRow;
import static com.zenmefen.yedekrehberim.TestPhone.idle;
import static com.zenmefen.yedekrehberim.TestPhone.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * A 40×20 PNG in unwrapped Base64, computed once per class. It is stored as contact 1's photo
     * and expected verbatim on the PHOTO line when compression is off.
     */
    private static final String PHOTO = photo();

    private Main_activity main;

    private static String photo() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 free of line breaks, so it can match one line of the file
        // exactly.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Before
    public void setUp() {
        // Contact 1 has each kind with both a standard type and a custom label. Contact 2 covers
        // nickname, organizations, IM and postal addresses. Contact 3 has only an email and no
        // name row.
        TestPhone.setUp(TestPhone.OPERATOR);
        addRow(1, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ada Lovelace",
                StructuredName.GIVEN_NAME, "Ada", StructuredName.FAMILY_NAME, "Lovelace",
                StructuredName.MIDDLE_NAME, "King", StructuredName.PREFIX, "Lady",
                StructuredName.SUFFIX, "PhD", StructuredName.PHONETIC_GIVEN_NAME, "Ay-da");
        addRow(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0101", Phone.TYPE, Phone.TYPE_MOBILE,
                Phone.CUSTOM_RINGTONE, "content://ring/1");
        addRow(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0102", Phone.TYPE, Phone.TYPE_FAX_WORK);
        // Type 0 with a label is a custom type, written as X- followed by the label, so this row
        // becomes TYPE=X-Boat.
        addRow(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0103", Phone.TYPE, 0, Phone.LABEL, "Boat");
        addRow(1, Email.CONTENT_ITEM_TYPE, Email.DATA, "ada@home.example", Email.TYPE, Email.TYPE_HOME);
        addRow(1, Email.CONTENT_ITEM_TYPE, Email.DATA, "ada@gym.example", Email.TYPE, 0, Email.LABEL, "Gym");
        addRow(1, Note.CONTENT_ITEM_TYPE, Note.NOTE, "Met at the lab");
        addRow(1, Website.CONTENT_ITEM_TYPE, Website.URL, "http://ada.example");
        addRow(1, Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1815-12-10", Event.TYPE, Event.TYPE_BIRTHDAY);
        addRow(1, Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1835-07-08", Event.TYPE, 0, Event.LABEL, "Wedding");
        // The photo row stores the raw PNG bytes, decoded back from PHOTO.
        addRow(1, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, Base64.decode(PHOTO, Base64.DEFAULT));
        addRow(2, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Alan");
        addRow(2, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, "Prof");
        addRow(2, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Bletchley", Organization.TYPE,
                Organization.TYPE_WORK, Organization.TITLE, "Analyst");
        addRow(2, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Cambridge", Organization.TYPE,
                Organization.TYPE_OTHER);
        addRow(2, Im.CONTENT_ITEM_TYPE, Im.DATA, "alan_j", Im.PROTOCOL, Im.PROTOCOL_JABBER);
        addRow(2, Im.CONTENT_ITEM_TYPE, Im.DATA, "+905321112233", Im.PROTOCOL, Im.PROTOCOL_CUSTOM,
                Im.CUSTOM_PROTOCOL, "Signal");
        addRow(2, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, StructuredPostal.TYPE_HOME,
                StructuredPostal.STREET, "1 Park", StructuredPostal.POBOX, "9", StructuredPostal.NEIGHBORHOOD, "Mid",
                StructuredPostal.CITY, "Bletchley", StructuredPostal.REGION, "Bucks", StructuredPostal.POSTCODE, "MK3",
                StructuredPostal.COUNTRY, "UK");
        addRow(2, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, StructuredPostal.TYPE_WORK,
                StructuredPostal.STREET, "2 Road", StructuredPostal.CITY, "Leeds");
        addRow(3, Email.CONTENT_ITEM_TYPE, Email.DATA, "nameless@example.org", Email.TYPE, Email.TYPE_WORK);
        // The background work runs on the thread that clicks, but results are still posted to the
        // main looper, which is why backUp idles it before reading the file.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = TestPhone.openMain().get();
    }

    @After
    public void tearDown() {
        // Undoes the executor override, so held or inline execution does not carry over into other
        // tests.
        ShadowPausedAsyncTask.reset();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Button mainButton() {
        return (Button) main.findViewById(R.id.btnMainPage);
    }

    /**
     * Clicks, lets the queued main-looper work run, then reads the file at the path the activity
     * recorded.
     */
    private List<String> backUp() throws Exception {
        mainButton().performClick();
        idle();
        return Files.readAllLines(new File(main.backupFilePath).toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Wraps lines in BEGIN, VERSION 3.0 and END. The trailing empty string stands for the blank
     * line the file has after every END:VCARD.
     */
    private static List<String> card(String... lines) {
        List<String> card = new ArrayList<String>();
        card.add("BEGIN:VCARD");
        card.add("VERSION:3.0");
        for (String line : lines) {
            card.add(line);
        }
        card.add("END:VCARD");
        card.add("");
        return card;
    }

    /**
     * The name block that every named card starts with: FN, N, then three phonetic fields, of
     * which only the first ever holds a value here.
     */
    private static String nameLines(String fn, String n, String phoneticFirst) {
        return "FN:" + fn + "\nN:" + n + "\nX-PHONETIC-FIRST-NAME:" + phoneticFirst
                + "\nX-PHONETIC-MIDDLE-NAME:\nX-PHONETIC-LAST-NAME:";
    }

    @Test
    public void writesEveryContactAsACardThenShowsTheSizeAndTurnsIntoSend() throws Exception {
        // Order inside the card is name block, ringtone, phones, emails, note, URL, birthday,
        // other events, then photo. A mobile phone becomes CELL, a work fax WORK,FAX, and an event
        // that is not a birthday becomes an X-ANDROID-CUSTOM line holding the date, type 0 and its
        // label.
        List<String> expected = card((nameLines("Ada Lovelace", "Lovelace;Ada;King;Lady;PhD", "Ay-da")
                + "\nRINGTONE:content://ring/1\nTEL;TYPE=CELL:555-0101\nTEL;TYPE=WORK,FAX:555-0102"
                + "\nTEL;TYPE=X-Boat:555-0103\nEMAIL;TYPE=HOME:ada@home.example\nEMAIL;TYPE=X-Gym:ada@gym.example"
                + "\nNOTE:Met at the lab\nURL:http://ada.example\nBDAY:1815-12-10"
                + "\nX-ANDROID-CUSTOM:vnd.android.cursor.item/contact_event;1835-07-08;0;Wedding;;;;;;;;;;;;"
                + "\nPHOTO;TYPE=PNG;ENCODING=B:" + PHOTO).split("\n"));
        // With only a display name, N is four semicolons and the phonetic first name is empty.
        // Each organization writes ORG followed by TITLE, which is empty when none is set. Jabber
        // becomes X-JABBER and a custom protocol becomes X- plus its name. ADR lists PO box,
        // neighbourhood, street, city, region, postcode and country, and leaves absent parts
        // empty.
        expected.addAll(card((nameLines("Alan", ";;;;", "")
                + "\nNICKNAME:Prof\nORG;TYPE=WORK:Bletchley\nTITLE:Analyst\nORG;TYPE=OTHER:Cambridge\nTITLE:"
                + "\nX-JABBER:alan_j\nX-Signal:+905321112233\nADR;TYPE=HOME:9;Mid;1 Park;Bletchley;Bucks;MK3;UK"
                + "\nADR;TYPE=WORK:;;2 Road;Leeds;;;").split("\n")));
        // With no name row, FN falls back to the email address and no N or phonetic lines are
        // written.
        expected.addAll(card("FN:nameless@example.org", "EMAIL;TYPE=WORK:nameless@example.org"));

        assertEquals(expected, backUp());
        // The counter reads done over total, and the progress bar ends at the number of contacts,
        // 3.
        assertEquals("3/3", text(R.id.txtMainContactsCount));
        assertEquals(3, ((ProgressBar) main.findViewById(R.id.progressBar1)).getProgress());
        long size = new File(main.backupFilePath).length();
        // The expected text uses formatFileSize on the real file length, so the exact byte count
        // does not matter.
        assertEquals("File size: " + Main_activity.formatFileSize(size), text(R.id.txtMainOfContacts));
        assertEquals("send", main.screenState);
        assertEquals(R.drawable.send, resId(mainButton().getBackground()));
        // A finished backup is recorded in the stored preferences.
        assertTrue(new BackupPreferences(main).isBackup());
    }

    @Test
    public void leavesOutTheSectionsThatTheStoredSettingsTurnOff() throws Exception {
        // Every optional section is turned off, and commit stores the settings before the click
        // reads them.
        BackupPreferences preferences = new BackupPreferences(main);
        preferences.setPhonesEnabled(false);
        preferences.setEmailsEnabled(false);
        preferences.setWebsiteEnabled(false);
        preferences.setAddressesEnabled(false);
        preferences.setDatesEnabled(false);
        preferences.setNotesEnabled(false);
        preferences.setPhotosEnabled(false);
        preferences.setOtherEnabled(false);
        preferences.commit();

        List<String> expected = card(nameLines("Ada Lovelace", "Lovelace;Ada;King;Lady;PhD", "Ay-da").split("\n"));
        expected.addAll(card(nameLines("Alan", ";;;;", "").split("\n")));
        // Contact 3 still gets its email as FN even though emails are turned off, because the name
        // fallback does not depend on that setting.
        expected.addAll(card("FN:nameless@example.org"));
        assertEquals(expected, backUp());
    }

    @Test
    public void compressionShrinksThePhotoByTheStoredPercentage() throws Exception {
        BackupPreferences preferences = new BackupPreferences(main);
        preferences.setCompressEnabled(true);
        // A compress size of 75 shrinks each side by 75 percent, so 40×20 becomes 10×5.
        preferences.setCompressSize(75);
        preferences.commit();

        // The Base64 after the first colon of the PHOTO line is decoded back into a bitmap to read
        // its size.
        String photoLine = backUp().stream().filter(line -> line.startsWith("PHOTO")).findFirst().get();
        byte[] png = Base64.decode(photoLine.substring(photoLine.indexOf(':') + 1), Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(10, photo.getWidth());
        assertEquals(5, photo.getHeight());
    }

    @Test
    public void aTapDuringTheBackupCancelsItAndResetsTheCounters() {
        List<Runnable> held = new ArrayList<Runnable>();
        // The tasks are held instead of run, so the backup starts but never finishes and the
        // screen stays in the cancel state.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        mainButton().performClick();
        assertEquals("cancel", main.screenState);
        assertFalse(main.findViewById(R.id.ibtnMainHelp).isEnabled());
        ((TextView) main.findViewById(R.id.txtMainContactsCount)).setText("1/3");

        // The counter was set to 1/3 just before, so its reset to 0/3 is visible. 100 ms of
        // main-looper time lets the cancellation's UI updates run.
        mainButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After a cancel, the task is cancelled, the button shows the backup image again, help and
        // settings are enabled again, and both text lines show the starting totals.
        assertTrue(main.task.isCancelled());
        assertEquals("backup", main.screenState);
        assertEquals(R.drawable.backup, resId(mainButton().getBackground()));
        assertTrue(main.findViewById(R.id.ibtnMainHelp).isEnabled());
        assertTrue(main.findViewById(R.id.ibtnMainSettings).isEnabled());
        assertEquals("0/3", text(R.id.txtMainContactsCount));
        assertEquals("Total 3 persons", text(R.id.txtMainOfContacts));
    }

    /**
     * The app starts a chooser, and the real send intent travels as the chooser's EXTRA_INTENT.
     */
    private Intent sent() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendMailsTheFileThroughAChooserAndReturnsToBackup() throws Exception {
        backUp();
        mainButton().performClick();

        Intent send = sent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/x-vcard", send.getType());
        // The attachment is a file URI of the backup path, sent with the vCard MIME type.
        assertEquals(Uri.fromFile(new File(main.backupFilePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The screen returns to the backup state as soon as the chooser starts, without waiting
        // for a result.
        assertEquals("backup", main.screenState);
        assertEquals("0/3", text(R.id.txtMainContactsCount));
        assertEquals(R.drawable.backup, resId(mainButton().getBackground()));
    }

    @Test
    public void withoutAConnectionSendOffersConnectCancelAndTry() throws Exception {
        backUp();
        // The connected network is saved, so it can be restored before the third button is tried.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        mainButton().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the check-connection text with a newline on each side.
        assertEquals("\n" + main.getString(R.string.checkConnectionDialogBody) + "\n", shadowOf(dialog).getMessage());
        // The positive button opens the system settings screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // The same dialog is shown again for each button. Negative closes it, resets the counters
        // and starts no activity.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("0/3", text(R.id.txtMainContactsCount));
        assertEquals("Total 3 persons", text(R.id.txtMainOfContacts));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the network restored, neutral tries again, and this time the chooser with the vCard
        // is started.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("text/x-vcard", sent().getType());
    }
}
