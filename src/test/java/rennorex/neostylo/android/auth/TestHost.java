/*
 * Supplies what the keyboard service needs from the system under Robolectric. It has an in-memory
 * user dictionary provider and an InputMethodManager shadow that turns an editor's selection
 * updates into the service's onUpdateSelection. Session builds a focused EditText in an activity,
 * starts the service's input on it and shows the keyboard window. Session and SelectionReports
 * share the static sServed and the session's mReported, the last values reported, and only the
 * most recently built Session receives reports. Tests then type by touch events sent to the
 * keyboard window's decor view, running the main looper after each tap.
 */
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

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for tests: the system's user dictionary and selection reports, which Robolectric
 * does not provide, and the keyboard service created and shown as the system does it.
 */
public class TestHost {

    /** The system user dictionary: words added through insert, returned by query. */
    public static class UserDictionaryProvider extends ContentProvider {
        /**
         * Each entry is {word, frequency}. A word's _ID is its position in this list, so IDs start
         * at 0.
         */
        private final List<Object[]> mWords = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection gives _ID, WORD and FREQUENCY. Selection, args and order are
            // ignored, so every query returns every word in insertion order.
            String[] columns = projection != null ? projection
                    : new String[] {UserDictionary.Words._ID, UserDictionary.Words.WORD, UserDictionary.Words.FREQUENCY};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] word : mWords) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Columns other than these three stay null in the row.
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
            // A missing WORD or FREQUENCY value is stored as null.
            mWords.add(new Object[] {values.getAsString(UserDictionary.Words.WORD), values.getAsInteger(UserDictionary.Words.FREQUENCY)});
            // The URI ends in the new list size. The first insert therefore returns .../1, while
            // query gives that word _ID 0.
            return Uri.withAppendedPath(uri, String.valueOf(mWords.size()));
        }

        /**
         * getType gives no type, and delete and update change nothing and report 0 rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Each call registers a newly built, empty provider under UserDictionary.AUTHORITY. Content
     * resolver calls such as UserDictionary.Words.addWord then reach it.
     */
    public static void installUserDictionary() {
        Robolectric.setupContentProvider(UserDictionaryProvider.class, UserDictionary.AUTHORITY);
    }

    /**
     * The system's selection reports (registered in robolectric.properties): the editor's
     * updateSelection, sent at the end of each edit and on each selection change, reaches the
     * service's onUpdateSelection, posted to the main thread, when the values changed.
     */
    @Implements(InputMethodManager.class)
    public static class SelectionReports extends ShadowInputMethodManager {
        /**
         * Each Session constructor sets this, so an older session's editor gets no reports once a
         * newer session exists.
         */
        private static Session sServed;

        @Implementation
        protected void updateSelection(View view, int selStart, int selEnd, int candidatesStart, int candidatesEnd) {
            // Copied to a local, so the posted lambda keeps this session even if sServed changes
            // before it runs.
            Session s = sServed;
            int[] now = {selStart, selEnd, candidatesStart, candidatesEnd};
            if (s == null || view != s.editor || Arrays.equals(now, s.mReported))
                return;
            // old holds the previous values, whose start and end become onUpdateSelection's old
            // selection. After {0, 0, -1, -1}, a cursor moved to 1 calls onUpdateSelection(0, 0,
            // 1, 1, -1, -1).
            int[] old = s.mReported;
            s.mReported = now;
            // The call is posted rather than made here, so the service sees it only when the main
            // looper runs, as tap does with idle.
            new Handler(Looper.getMainLooper()).post(() ->
                    s.service.onUpdateSelection(old[0], old[1], selStart, selEnd, candidatesStart, candidatesEnd));
        }
    }

    /** The service after the system's onCreate. */
    public static ServiceController<CSoftKeyboard> createService() {
        // The provider is registered before the service is created, so any user dictionary access
        // during create reaches it.
        installUserDictionary();
        return Robolectric.buildService(CSoftKeyboard.class).create();
    }

    /**
     * The service with its input and candidate views, started on an editor as the system starts
     * it: the editor, focused in an app's window, hands its input connection to the service, then
     * the keyboard window is shown. Keys are typed by touching their positions on the keyboard view.
     */
    public static class Session {
        public final CSoftKeyboard service;
        public final CNeoKeyboardView view;
        public final EditText editor;
        public final EditorInfo info = new EditorInfo();
        /**
         * Event times start at the current uptime and only grow: each touch adds 10 ms and each
         * tap another 200.
         */
        private long mTime = SystemClock.uptimeMillis();
        /**
         * These are the last values passed on, in the order selection start, selection end,
         * candidates start, candidates end; -1 means no candidates.
         */
        private int[] mReported;

        public Session(int inputType, int imeOptions) {
            service = createService().get();
            // A phone whose hardware keyboard is hidden (or absent), as the soft keyboard expects.
            Resources res = service.getResources();
            // A copy of the current configuration is changed and applied, so only
            // hardKeyboardHidden differs.
            Configuration config = new Configuration(res.getConfiguration());
            config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
            res.updateConfiguration(config, res.getDisplayMetrics());
            // The editor lives in a real activity, set up through resume, so it can take focus in
            // a window.
            ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
            editor = new EditText(app.get());
            editor.setInputType(inputType);
            editor.setImeOptions(imeOptions);
            app.get().setContentView(editor);
            editor.requestFocus();
            app.windowFocusChanged(true);
            info.packageName = "com.example.editor";
            // For an EditText this fills info with the input type, IME options and initial
            // selection, which the next line reads.
            InputConnection ic = editor.onCreateInputConnection(info);
            // mReported starts at the editor's own selection with no candidates, so a first report
            // with those same values is not sent.
            mReported = new int[] {info.initialSelStart, info.initialSelEnd, -1, -1};
            // sServed is set before doStartInput, so selection updates made while input starts
            // already reach this session.
            SelectionReports.sServed = this;
            // doStartInput is InputMethodService's hidden entry that takes the connection and
            // editor info and calls onStartInput. The final false marks a fresh start, not a
            // restart.
            ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "doStartInput",
                    ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                    ClassParameter.from(boolean.class, false));
            // The system shows the keyboard window: with its token set, showWindow creates the
            // candidate and input views and starts the input view.
            ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
            // Flags 0 is a plain show request, neither implicit nor forced. It comes before
            // showWindow, as on a device.
            ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "dispatchOnShowInputRequested",
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false));
            service.showWindow(true);
            // Runs what showing the window posted to the main thread, so the input view is ready
            // before it is read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The cast fails unless the service's input view is a CNeoKeyboardView.
            view = (CNeoKeyboardView) service.getCurrentInputView();
        }

        /** The first key of the current keyboard with this code. */
        public Keyboard.Key key(int code) {
            // Only the keyboard now on the view is searched, so after a keyboard change the same
            // code can give another key or none.
            for (Keyboard.Key k : view.getKeyboard().getKeys())
                if (k.codes[0] == code)
                    return k;
            // An AssertionError rather than null, so a missing key fails the test where it is
            // looked up.
            throw new AssertionError("no key " + code);
        }

        /** The keyboard window as the system draws it on the screen. */
        public Bitmap draw() {
            // This is the outermost view of the service's soft-input window.
            View window = service.getWindow().getWindow().getDecorView();
            // createBitmap throws if the window was never laid out and its width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            return bitmap;
        }

        /**
         * A touch at (x, y) on the target view, delivered through the keyboard window as the system
         * does; a touch goes down on what the window shows.
         */
        public void touch(View target, int action, int x, int y) {
            // The bitmap is discarded; only the drawing pass matters.
            if (action == MotionEvent.ACTION_DOWN)
                draw();
            int[] at = new int[2];
            // Key coordinates are relative to target, so its offset in the window is added. A key
            // centre at (50, 30) in a view at (0, 400) is sent at (50, 430).
            target.getLocationInWindow(at);
            mTime += 10;
            MotionEvent me = MotionEvent.obtain(mTime, mTime, action, x + at[0], y + at[1], 0);
            // The event goes to the window's decor view, not to target, so whichever view the
            // window shows at that point receives it.
            service.getWindow().getWindow().getDecorView().dispatchTouchEvent(me);
            // recycle returns the event to MotionEvent's pool; it must not be used after this.
            me.recycle();
        }

        public void touch(int action, int x, int y) {
            touch(view, action, x, y);
        }

        /** Touches down and up at the key's centre, then lets the main thread run. */
        public void tap(Keyboard.Key k) {
            // The key's centre: a key at x 0 with width 100 is touched at x 50. Integer division
            // rounds down for odd sizes.
            touch(MotionEvent.ACTION_DOWN, k.x + k.width / 2, k.y + k.height / 2);
            touch(MotionEvent.ACTION_UP, k.x + k.width / 2, k.y + k.height / 2);
            // Puts 200 ms of event time between this up and the next tap's down.
            mTime += 200;
            // idle runs the tasks due now, including selection reports, so the editor text is
            // settled when tap returns. Delayed tasks are not advanced; UserTextsTest uses idleFor
            // for those.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        /** Taps the key of each character's code, in order. */
        public Session type(String keys) {
            // Each char's code is its UTF-16 value. A character with no key on the keyboard
            // showing at that moment throws AssertionError from key.
            for (char c : keys.toCharArray())
                tap(key(c));
            return this;
        }

        public String text() {
            return editor.getText().toString();
        }
    }
}
