package rennorex.neostylo.android.auth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.UserDictionary;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

    /**
     * The service with its input and candidate views, started on an editor as the system starts
     * it: the editor's input connection handed to the service, then onStartInputView. Keys are
     * typed by touching their positions on the keyboard view.
     */
    public static class Session {
        public final CSoftKeyboard service;
        public final CNeoKeyboardView view;
        public final EditText editor;
        public final EditorInfo info = new EditorInfo();
        private long mTime = SystemClock.uptimeMillis();

        public Session(int inputType, int imeOptions) {
            service = createService().get();
            // A phone whose hardware keyboard is hidden (or absent), as the soft keyboard expects.
            Resources res = service.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
            res.updateConfiguration(config, res.getDisplayMetrics());
            editor = new EditText(RuntimeEnvironment.getApplication());
            editor.setInputType(inputType);
            editor.setImeOptions(imeOptions);
            info.packageName = "com.example.editor";
            InputConnection ic = editor.onCreateInputConnection(info);
            ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "doStartInput",
                    ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                    ClassParameter.from(boolean.class, false));
            // The system shows the keyboard window: with its token set, showWindow creates the
            // candidate and input views and starts the input view.
            ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
            ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "dispatchOnShowInputRequested",
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false));
            service.showWindow(true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            view = (CNeoKeyboardView) service.getCurrentInputView();
            layout();
        }

        /** Lays the view out for its current keyboard, as the window does. */
        public void layout() {
            view.measure(MeasureSpec.makeMeasureSpec(view.getKeyboard().getMinWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        /** The first key of the current keyboard with this code. */
        public Keyboard.Key key(int code) {
            for (Keyboard.Key k : view.getKeyboard().getKeys())
                if (k.codes[0] == code)
                    return k;
            throw new AssertionError("no key " + code);
        }

        public void touch(int action, int x, int y) {
            mTime += 10;
            MotionEvent me = MotionEvent.obtain(mTime, mTime, action, x, y, 0);
            view.onTouchEvent(me);
            me.recycle();
        }

        /**
         * Touches down and up at the key's centre, lets the main thread run, then lays the view out
         * for the keyboard the key may have switched to.
         */
        public void tap(Keyboard.Key k) {
            touch(MotionEvent.ACTION_DOWN, k.x + k.width / 2, k.y + k.height / 2);
            touch(MotionEvent.ACTION_UP, k.x + k.width / 2, k.y + k.height / 2);
            mTime += 200;
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            layout();
        }

        /** Taps the key of each character's code, in order. */
        public Session type(String keys) {
            for (char c : keys.toCharArray())
                tap(key(c));
            return this;
        }

        public String text() {
            return editor.getText().toString();
        }
    }
}
