/*
 * Drives the input method service with hardware key events. A session is built for the soft
 * keyboard, its resources are told that a QWERTY keyboard is exposed, and input is started again
 * through the platform's doStartInput so the service sees the new configuration. Each press is an
 * onKeyDown and onKeyUp pair with matching meta state, and shift is a separate key held around the
 * letter. The tests follow English and 2-set Hangul through the shift+space and menu toggles, and
 * check caps lock, delete through the Hangul engine, key repeat, and keys left to the default
 * handling.
 */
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

    /**
     * These are the meta flags the system sets while the left shift key is down.
     */
    private static final int SHIFT = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;

    /** The soft keyboard's session, then its hardware keyboard slid out and the field started again. */
    private static TestHost.Session exposed() {
        return exposed(new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0));
    }

    private static TestHost.Session exposed(TestHost.Session s) {
        Resources res = s.service.getResources();
        // The new Configuration copies the current one; only the keyboard fields change before
        // updateConfiguration applies it.
        Configuration config = new Configuration(res.getConfiguration());
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        res.updateConfiguration(config, res.getDisplayMetrics());
        InputConnection ic = s.editor.onCreateInputConnection(s.info);
        // doStartInput is not public, so it is called by reflection with restarting false, which
        // starts the field afresh with the changed configuration.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, s.service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, s.info),
                ClassParameter.from(boolean.class, false));
        return s;
    }

    private static boolean down(TestHost.Session s, int code, int meta) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime, and the repeat count is 0; the result says
        // whether the service consumed the key.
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
        // Shift goes down with its meta set, the letter carries the same meta, and shift comes up
        // with no meta, matching the order the system uses.
        down(s, KeyEvent.KEYCODE_SHIFT_LEFT, SHIFT);
        pressWithMeta(s, code, SHIFT);
        up(s, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
    }

    private static void pressWithMeta(TestHost.Session s, int code, int meta) {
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
        // The 2-set letters g k s r m f are ㅎ ㅏ ㄴ ㄱ ㅡ ㄹ, which compose 한글.
        press(s, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_M,
                KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_SPACE);
        shifted(s, KeyEvent.KEYCODE_R);
        // Shift+R gives ㄲ, then h is ㅗ and f is ㄹ, giving 꼴.
        press(s, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_F);
        assertEquals("Hello 한글 꼴", s.text());
        // The menu key switches back to English.
        press(s, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_A);
        assertEquals("Hello 한글 꼴 a", s.text());
    }

    @Test
    public void shiftCapsDeleteAndEnterFollowTheHardwareRules() {
        TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        // A long press on shift turns caps lock on before the hardware keyboard appears.
        s.service.onKey(CNeoKeyboardView.KEYCODE_SHIFT_LONGPRESS, null);
        assertTrue(s.service.isCapsLock());
        // A change of the hardware keyboard's state releases caps lock when the field starts.
        exposed(s);
        assertFalse(s.service.isCapsLock());
        // Menu switches to Hangul here; the two shift+space toggles below leave the service in
        // Hangul again.
        pressWithMeta(s, KeyEvent.KEYCODE_MENU, 0);
        // Shift+space to English and back: the shift pressed in Hangul leaves no caps lock behind.
        shifted(s, KeyEvent.KEYCODE_SPACE);
        shifted(s, KeyEvent.KEYCODE_SPACE);
        // In Hangul a left shift on its own shifts the next key only.
        press(s, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_K,
                KeyEvent.KEYCODE_S);
        assertEquals("까간", s.text());
        // Delete goes through the engine, which takes the last jamo off the syllable.
        press(s, KeyEvent.KEYCODE_DEL);
        assertEquals("까가", s.text());
        // The release of an auto-repeated key ends the repeat mode.
        s.service.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 1));
        up(s, KeyEvent.KEYCODE_DEL, 0);
        assertFalse(s.service.GetSelectionManager().isRePeatMode());
        // Enter and keys without a character are left to the default handling.
        assertFalse(down(s, KeyEvent.KEYCODE_ENTER, 0));
        assertFalse(down(s, KeyEvent.KEYCODE_F1, 0));
    }
}
