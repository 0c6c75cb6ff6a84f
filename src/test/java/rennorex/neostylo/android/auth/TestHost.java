package rennorex.neostylo.android.auth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.UserDictionary;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for tests: the system's user dictionary, which Robolectric does not provide,
 * and the keyboard service created as the system creates it.
 */
public class TestHost {

    /** The system user dictionary: words added through insert, returned by query. */
    public static class UserDictionaryProvider extends ContentProvider {
        private final List<Object[]> mWords = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection
                    : new String[] {UserDictionary.Words._ID, UserDictionary.Words.WORD, UserDictionary.Words.FREQUENCY};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] word : mWords) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if (UserDictionary.Words.WORD.equals(columns[i])) row[i] = word[0];
                    else if (UserDictionary.Words.FREQUENCY.equals(columns[i])) row[i] = word[1];
                    else if (UserDictionary.Words._ID.equals(columns[i])) row[i] = mWords.indexOf(word);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mWords.add(new Object[] {values.getAsString(UserDictionary.Words.WORD), values.getAsInteger(UserDictionary.Words.FREQUENCY)});
            return Uri.withAppendedPath(uri, String.valueOf(mWords.size()));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static void installUserDictionary() {
        Robolectric.setupContentProvider(UserDictionaryProvider.class, UserDictionary.AUTHORITY);
    }

    /** The service after the system's onCreate. */
    public static ServiceController<CSoftKeyboard> createService() {
        installUserDictionary();
        return Robolectric.buildService(CSoftKeyboard.class).create();
    }
}
