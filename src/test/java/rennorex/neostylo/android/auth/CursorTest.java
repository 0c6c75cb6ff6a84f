/*
 * Robolectric tests of the cursor and editing keys. They drive one text session with a done action
 * through TestHost.Session taps and touches, then check the editor's selection and text, the
 * clipboard, and the keyboard's mode and height. press taps the key with a code, while
 * toSymbolPage5 and swipe put the keyboard into the state a test needs. Arrow keys and layouts are
 * switched by writing a preference and then broadcasting its change.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Cursor work: edit and block keys on symbol page 5, arrow keys, swipes. */
@RunWith(RobolectricTestRunner.class)
public class CursorTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh session.
     */
    private final TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);

    private void press(int code) {
        s.tap(s.key(code));
    }

    private String selection() {
        // Equal numbers mean a bare cursor with no selection.
        return s.editor.getSelectionStart() + "," + s.editor.getSelectionEnd();
    }

    private void toSymbolPage5() {
        // Starting from the session's first keyboard, three -2 taps followed by -10 reach page 5.
        for (int i = 0; i < 3; i++) {
            s.tap(s.key(-2));
        }
        s.tap(s.key(-10));
    }

    private void swipe(int x1, int y1, int x2, int y2) {
        s.touch(MotionEvent.ACTION_DOWN, x1, y1);
        s.touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        s.touch(MotionEvent.ACTION_UP, x2, y2);
        // The keyboard change animates; touches are taken again once it ends.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void editKeysSelectAllCopyCutAndPaste() {
        // The jamo compose one syllable, 한, as the clipboard check shows, so -603 selects all as
        // 0,1.
        s.type("ㅇㅇㅏㄴ");
        toSymbolPage5();
        press(-603);
        assertEquals("0,1", selection());
        press(-600);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("한", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // -602 cuts: the editor empties while the clipboard keeps 한, so the two -601 pastes give
        // 한한.
        press(-602);
        assertEquals("", s.text());
        press(-601);
        press(-601);
        assertEquals("한한", s.text());
    }

    @Test
    public void blockKeysGrowTheSelectionByWordsAndShrinkItBack() {
        toSymbolPage5();
        s.editor.setText("ab cd ef");
        // The cursor at 5 sits after cd. -20 grows the selection back to the start of that word,
        // giving 3,5, and -21 then shrinks it to 5,5.
        s.editor.setSelection(5);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        press(-20);
        assertEquals("3,5", selection());
        press(-21);
        assertEquals("5,5", selection());

        // From 3, each -21 grows the selection forward: first to 3,5, then over the space and ef
        // to 3,8. -20 then pulls the end back to 6, the start of ef.
        s.editor.setSelection(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        press(-21);
        assertEquals("3,5", selection());
        press(-21);
        press(-21);
        assertEquals("3,8", selection());
        press(-20);
        assertEquals("3,6", selection());
    }

    @Test
    public void arrowKeysAddedBySettingMoveTheCursor() {
        PreferenceManager.getDefaultSharedPreferences(s.service).edit().putBoolean("arrow_key_on", true).commit();
        // The session is already running, so the commit is followed by this broadcast naming the
        // changed key, which brings the arrow keys in.
        s.service.sendBroadcast(new Intent("SOFTKBD_ACTION").putExtra("Type", 2001).putExtra("PreferenceChange", "arrow_key_on"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        s.type("ㄱㅏㄱㅏ");
        assertEquals("가가", s.text());
        // With the cursor at 2, two presses of 21 move it to 0 and one press of 22 moves it right
        // to 1.
        press(21);
        press(21);
        assertEquals("0,0", selection());
        press(22);
        assertEquals("1,1", selection());
    }

    @Test
    public void swipeLeftChangesKeyboardAndSwipeRightOpensTheNumberPad() {
        // y is 10 pixels into the row of key 12593, so the swipe runs along that row from 5 pixels
        // inside one edge to 5 pixels inside the other.
        int w = s.view.getWidth(), y = s.key(12593).y + 10;
        swipe(w - 5, y, 5, y);
        assertEquals(-1003, s.service.GetCurrentKeyboardMode());
        swipe(5, y, w - 5, y);
        assertEquals(-1006, s.service.GetCurrentKeyboardMode());
    }

    @Test
    public void swipeUpAndDownResizeTheKeyboard() {
        int h = s.view.getHeight(), x = s.key(12593).x + 10;
        swipe(x, h - 60, x, 5);
        // Example: a first height of 400 becomes 480 at ratio 120. The view and its keyboard are
        // checked within 3 pixels to allow for rounding.
        assertEquals(120, s.service.GetDataManager().m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        assertEquals(h * 120 / 100, s.view.getHeight(), 3);
        assertEquals(s.view.getHeight(), s.view.getKeyboard().getHeight(), 3);
        swipe(x, 5, x, s.view.getHeight() - 5);
        // A swipe down over the full resized height brings the view back to h.
        assertEquals(h, s.view.getHeight(), 3);
    }

    private void chooseHangulLayout(String mode) {
        PreferenceManager.getDefaultSharedPreferences(s.service).edit().putString("select_han_por_mode", mode).commit();
        s.service.sendBroadcast(new Intent("SOFTKBD_ACTION").putExtra("Type", 2001).putExtra("PreferenceChange", "select_han_por_mode"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothQwertyHangulPagesTakeTheResizedHeight() {
        // The test checks that both -1 pages and a reload of layout 17 keep the height set before.
        chooseHangulLayout("17");
        int h = s.view.getHeight(), x = s.key(12593).x + 10;
        swipe(x, h - 60, x, 5);
        press(-1);
        assertEquals(h * 120 / 100, s.view.getHeight(), 3);
        chooseHangulLayout("17");
        assertEquals(h * 120 / 100, s.view.getHeight(), 3);
        press(-1);
        assertEquals(h * 120 / 100, s.view.getHeight(), 3);
    }
}
