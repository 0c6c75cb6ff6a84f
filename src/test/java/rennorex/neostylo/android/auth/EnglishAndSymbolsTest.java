/*
 * Robolectric tests of the English layouts and of the number and symbol keyboards. start commits
 * the English layout, automatic-capital and default-language preferences and opens a session. Each
 * test then types and taps keys by code, and checks the text, the shift state, the keyboard mode,
 * or the first key code of the page shown. firstCode tells symbol pages apart by the first code of
 * their first key.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** English typing with shift, caps lock and automatic capitals; numbers, symbol pages, popup number pad. */
@RunWith(RobolectricTestRunner.class)
public class EnglishAndSymbolsTest {

    /**
     * TYPE_TEXT_FLAG_CAP_SENTENCES asks for capitals at sentence starts; the tests that use it
     * also vary auto_cap.
     */
    private static final int CAP_TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

    /** English layout and automatic capitals from the settings, English first; the input view shown. */
    private static TestHost.Session start(int inputType, String engMode, boolean autoCap) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("select_engkey_mode", engMode).putBoolean("auto_cap", autoCap)
                .putString("default_language", "2").commit();
        return new TestHost.Session(inputType, 0);
    }

    private static void tap(TestHost.Session s, int code) {
        s.tap(s.key(code));
    }

    private static int firstCode(TestHost.Session s) {
        return s.view.getKeyboard().getKeys().get(0).codes[0];
    }

    @Test
    public void qwertyShiftCapsLockAndAutomaticCapitals() {
        TestHost.Session s = start(CAP_TEXT, "1", true);
        assertTrue(s.view.isShifted());
        // The field starts shifted, so h comes out as H and the shift drops for i. A tap on -1
        // shifts only the next letter, giving Ab.
        s.type("hi");
        tap(s, -1);
        s.type("ab");
        assertEquals("HiAb", s.text());
        // A long press on shift locks the capitals until shift is tapped again.
        Keyboard.Key shift = s.key(-1);
        s.touch(MotionEvent.ACTION_DOWN, shift.x + shift.width / 2, shift.y + shift.height / 2);
        // Idling 1000 ms with the finger down makes the long press, so cd comes out as CD. The
        // next tap unlocks, so e is lower case.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        s.touch(MotionEvent.ACTION_UP, shift.x + shift.width / 2, shift.y + shift.height / 2);
        s.type("cd");
        tap(s, -1);
        s.type("e");
        // Two taps lock too, a third releases.
        tap(s, -1);
        tap(s, -1);
        s.type("fg");
        tap(s, -1);
        s.type("h");
        assertEquals("HiAbCDeFGh", s.text());
        // A sentence ended on the number pad: the word after the space starts with a capital.
        tap(s, -7);
        s.type(".");
        tap(s, -8);
        assertEquals("HiAbCDeFGh. O", s.type(" o").text());
    }

    @Test
    public void halfLayoutMultiTapsAndShiftTogglesCaps() {
        // Automatic capitals belong to the QWERTY layout only.
        TestHost.Session s = start(CAP_TEXT, "2", true);
        assertFalse(s.view.isShifted());
        // qq multi-taps to w. After one tap of -1 the capitals stay on across aa (S) and m (M)
        // until the next tap, unlike the single-letter shift of QWERTY.
        s.type("qqe");
        tap(s, -1);
        s.type("aa");
        s.type("m");
        tap(s, -1);
        s.type("l");
        assertEquals("weSMl", s.text());
    }

    @Test
    public void twelveKeyLayoutMultiTapsThroughThreeLetters() {
        TestHost.Session s = start(InputType.TYPE_CLASS_TEXT, "3", false);
        // Three taps of a cycle to c. After shift, dd gives E, the key's second letter.
        s.type("aaa");
        tap(s, -1);
        s.type("dd");
        assertEquals("cE", s.text());
    }

    @Test
    public void numbersSymbolPagesAndPopupNumberPad() {
        TestHost.Session s = start(InputType.TYPE_CLASS_PHONE, "1", false);
        assertEquals(-1003, s.service.GetCurrentKeyboardMode());
        s.type("1+2");
        // -2 cycles Num, Eng, Sym, Han.
        tap(s, -2);
        assertEquals(-1002, s.service.GetCurrentKeyboardMode());
        tap(s, -2);
        assertEquals(33, firstCode(s));
        // Each -11 moves to the next symbol page: six pages in all, wrapping back to the one that
        // starts with 33.
        int[] pages = {126, -500, 9675, -600, 33};
        for (int page : pages) {
            tap(s, -11);
            assertEquals(page, firstCode(s));
        }
        s.type("(");
        tap(s, -10);
        assertEquals(-600, firstCode(s));
        // The popup pad opens over the page and -8 closes it back to that page.
        tap(s, -7);
        assertEquals(-1006, s.service.GetCurrentKeyboardMode());
        s.type("5");
        tap(s, -8);
        assertEquals(-600, firstCode(s));
        // From the symbol page -2 goes on to -1001, and one more -2 wraps to -1003, the mode the
        // phone field opened in.
        tap(s, -2);
        assertEquals(-1001, s.service.GetCurrentKeyboardMode());
        tap(s, -2);
        assertEquals(-1003, s.service.GetCurrentKeyboardMode());
        assertEquals("1+2(5", s.text());
    }
}
