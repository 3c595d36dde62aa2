package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks; for the tests and the start only. One SQLite data table of _id, contact_id, mimetype,
 * data1 to data15 and custom_ringtone. Queries on data, data/phones, data/emails and data/postals
 * (these three keep their own mimetype) take the caller's projection, selection and arguments as
 * given; inserts on data fill it.
 */
public final class ContactsProviderStandIn extends ContentProvider {

    private static final Map<String, String> KINDS = new HashMap<String, String>();
    static {
        KINDS.put("/data", null);
        KINDS.put("/data/phones", CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        KINDS.put("/data/emails", CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        KINDS.put("/data/postals", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // In memory, so rows go with this provider object, while the phone's contacts provider
        // keeps its contacts on disk.
        db = SQLiteDatabase.create(null);
        StringBuilder table = new StringBuilder(
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT, custom_ringtone TEXT");
        for (int i = 1; i <= 15; i++) {
            table.append(", data").append(i);
        }
        db.execSQL(table.append(')').toString());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        if (!KINDS.containsKey(path)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String mimetype = KINDS.get(path);
        if (mimetype != null) {
            selection = "mimetype=?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = mimetype;
            for (int i = 1; i < args.length; i++) {
                args[i] = selectionArgs[i - 1];
            }
            selectionArgs = args;
        }
        return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"/data".equals(uri.getPath())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, where the phone's contacts provider returns the MIME type of each of
        // its data URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws for every URI, as delete does, where the phone's contacts provider changes the
        // matching rows and returns their count.
        throw new UnsupportedOperationException("The contacts are not edited here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The contacts are not edited here");
    }
}
