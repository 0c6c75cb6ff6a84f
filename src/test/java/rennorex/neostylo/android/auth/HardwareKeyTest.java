package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Keys of a hardware keyboard, sent to the service's onKeyDown/onKeyUp as the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class HardwareKeyTest {

    private static final int SHIFT = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;

    /** The soft keyboard's session, then its hardware keyboard slid out and the field started again. */
    private static TestHost.Session exposed() {
        TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        Resources res = s.service.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        res.updateConfiguration(config, res.getDisplayMetrics());
        InputConnection ic = s.editor.onCreateInputConnection(s.info);
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, s.service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, s.info),
                ClassParameter.from(boolean.class, false));
        return s;
    }

    private static boolean down(TestHost.Session s, int code, int meta) {
        long t = SystemClock.uptimeMillis();
        return s.service.onKeyDown(code, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, meta));
    }

    private static void up(TestHost.Session s, int code, int meta) {
        long t = SystemClock.uptimeMillis();
        s.service.onKeyUp(code, new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, meta));
    }

    private static void press(TestHost.Session s, int... codes) {
        for (int code : codes) {
            down(s, code, 0);
            up(s, code, 0);
        }
    }

    /** Shift held down while the key is pressed. */
    private static void shifted(TestHost.Session s, int code) {
        down(s, KeyEvent.KEYCODE_SHIFT_LEFT, SHIFT);
        press1(s, code, SHIFT);
        up(s, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
    }

    private static void press1(TestHost.Session s, int code, int meta) {
        down(s, code, meta);
        up(s, code, meta);
    }

    @Test
    public void typesEnglishAndTogglesToHangulWhoseLettersCombine() {
        TestHost.Session s = exposed();
        shifted(s, KeyEvent.KEYCODE_H);
        press(s, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_SPACE);
        assertEquals("Hello ", s.text());
        // Shift+space switches to Hangul: the 2-set letters become jamo and combine.
        assertTrue(down(s, KeyEvent.KEYCODE_SPACE, SHIFT));
        up(s, KeyEvent.KEYCODE_SPACE, SHIFT);
        press(s, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_M,
                KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_SPACE);
        shifted(s, KeyEvent.KEYCODE_R);
        press(s, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_F);
        assertEquals("Hello 한글 꼴", s.text());
        // The menu key switches back to English.
        press(s, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_A);
        assertEquals("Hello 한글 꼴 a", s.text());
    }
}
