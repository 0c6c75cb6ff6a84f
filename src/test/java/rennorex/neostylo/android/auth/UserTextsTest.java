/*
 * Drives long-press editing of short idioms, user texts and the user keyboard through a
 * TestHost.Session. A touch makes the keyboard start an editor activity, which the test builds
 * from that very intent, edits and saves. The saved text is then typed by its key. Helpers hold
 * keys past the long-press timeout by advancing the main looper's clock and check that the last
 * broadcast went only to this package. Several tests then build a second service or session to
 * show the values outlive the first one.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Short idioms, user texts and the user keyboard: edited from a long press, saved, entered by their keys. */
@RunWith(RobolectricTestRunner.class)
public class UserTextsTest {

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs the tasks that fall due, so
        // delayed long-press and animation tasks can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Holds the key down past the long-press timeout. */
    private static void holdDown(TestHost.Session s, Keyboard.Key k) {
        s.touch(MotionEvent.ACTION_DOWN, k.x + k.width / 2, k.y + k.height / 2);
        // 50 ms past the timeout makes sure the long press has fired. No up is sent, so callers
        // must end the gesture.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
    }

    /** The activity the keyboard started, created from that intent. */
    private static <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call sees the next start; null means
        // nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the keyboard's own intent, so its extras reach onCreate.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The text an editor saved went out to this package's keyboard alone, not to every app. */
    private static void assertSentToThisPackageOnly() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, and get throws if nothing was broadcast.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    private static TestHost.Session text() {
        return new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
    }

    /** From Hangul: -2 to numbers, English, symbol page 1, then next twice to page 3. */
    private static void symbolPage3(TestHost.Session s) {
        // Each key is looked up on the keyboard the previous tap left showing, so the order
        // matters.
        for (int code : new int[] {-2, -2, -2, -11, -11}) {
            s.tap(s.key(code));
        }
    }

    /**
     * Swipes up from the space bar, which opens the user keyboard, and waits out its animation. The
     * finger lifts over another key, which must not be typed (nor the space).
     */
    private static void userKeyboard(TestHost.Session s) {
        Keyboard.Key space = s.key(32);
        int x = space.x + space.width / 2;
        s.touch(MotionEvent.ACTION_DOWN, x, space.y + space.height / 2);
        // The finger moves to half the view's height above the space key's top and lifts there,
        // over a key of another row.
        s.touch(MotionEvent.ACTION_MOVE, x, space.y - s.view.getHeight() / 2);
        s.touch(MotionEvent.ACTION_UP, x, space.y - s.view.getHeight() / 2);
        idle(1000);
        // After the swipe and one second of animation, the mode must be -1005, the same value the
        // other tests check with the user keyboard open.
        assertEquals(-1005, s.service.GetCurrentKeyboardMode());
    }

    @Test
    public void shortIdiomEditedFromTheKeysPopupIsEnteredByThatKey() {
        TestHost.Session s = text();
        Keyboard.Key g = s.key('ㄱ');
        // Hold ㄱ: its phrases pop up; sliding sideways picks the edit box.
        holdDown(s, g);
        // The finger slides to 5 px from the view's right edge in the key's row and lifts there.
        s.touch(MotionEvent.ACTION_MOVE, s.view.getWidth() - 5, g.y + g.height / 2);
        s.touch(MotionEvent.ACTION_UP, s.view.getWidth() - 5, g.y + g.height / 2);
        CShortIdiomTextEditor editor = started(CShortIdiomTextEditor.class);
        assertEquals("감사합니다.", ((EditText) editor.findViewById(R.id.edtext_sediom1)).getText().toString());
        // A comma inside the phrase must survive the "code,phrase" storage; the emptied field is dropped.
        ((EditText) editor.findViewById(R.id.edtext_sediom1)).setText("네, 곧 갈게요");
        ((EditText) editor.findViewById(R.id.edtext_sediom2)).setText("");
        // Saving sends a broadcast, checked next, and the editor finishes once the looper runs.
        editor.findViewById(R.id.btn_si_save).performClick();
        assertSentToThisPackageOnly();
        idle(10);
        assertTrue(editor.isFinishing());

        // Hold ㄱ again and slide up two rows: the first of the two phrases left.
        holdDown(s, g);
        // Two rows are taken as two tenths of the view height: a 480 px view gives 48 × 2 = 96, so
        // y is 98 px above the key's centre.
        int y = g.y + g.height / 2 - s.view.getHeight() / 10 * 2 - 2;
        s.touch(MotionEvent.ACTION_MOVE, g.x + g.width / 2, y);
        s.touch(MotionEvent.ACTION_UP, g.x + g.width / 2, y);
        idle(10);
        assertEquals("네, 곧 갈게요", s.text());

        // A newly created service still holds two phrases for ㄱ, the edited one first, so the save
        // outlives the first service.
        CShortIdiomManager restarted = TestHost.createService().get().GetShortIdiomManager();
        assertEquals(2, restarted.GetShortIdiomStringCountByCode('ㄱ'));
        assertEquals("네, 곧 갈게요", restarted.GetShortIdiomStringByCode('ㄱ', 0));
    }

    @Test
    public void userTextEditedFromItsKeyIsEnteredByThatKey() {
        TestHost.Session s = text();
        symbolPage3(s);
        // -500 types its user text at once, with no editor involved.
        s.tap(s.key(-500));
        assertEquals("안녕하세요.", s.text());

        holdDown(s, s.key(-501));
        // The up lands 5 px inside the key's corner, so the held press ends with no slide and
        // opens CUserTextEditor.
        s.touch(MotionEvent.ACTION_UP, s.key(-501).x + 5, s.key(-501).y + 5);
        CUserTextEditor editor = started(CUserTextEditor.class);
        assertEquals("반갑습니다.", ((EditText) editor.findViewById(R.id.edtext_user)).getText().toString());
        ((EditText) editor.findViewById(R.id.edtext_user)).setText("me@example.com");
        editor.findViewById(R.id.btn_save).performClick();
        assertSentToThisPackageOnly();
        idle(10);
        assertTrue(editor.isFinishing());

        s.tap(s.key(-501));
        // The new text follows the earlier one, so the key uses the saved value at once.
        assertEquals("안녕하세요.me@example.com", s.text());
        // A newly created service finds the same text under -501.
        assertEquals("me@example.com", TestHost.createService().get().GetUserTextManager().GetUserTextByCode(-501));
    }

    @Test
    public void symbolPlacedOnTheUserKeyboardIsEnteredFromItAfterARestart() {
        TestHost.Session s = text();
        symbolPage3(s);
        Keyboard.Key heart = s.key(9829);
        // Holding a symbol opens the user keyboard for editing; the touch after that is swallowed.
        holdDown(s, heart);
        s.touch(MotionEvent.ACTION_UP, heart.x + 5, heart.y + 5);
        idle(1000);
        assertEquals(-1005, s.service.GetCurrentKeyboardMode());
        // Key 0 is the user keyboard's first slot.
        Keyboard.Key first = s.view.getKeyboard().getKeys().get(0);
        // The first tap leaves the slot's code at 33. The second places ♥ on it. Neither types
        // into the editor.
        s.tap(first);
        assertEquals(33, first.codes[0]);
        s.tap(first);
        assertEquals("♥", first.label);
        assertEquals("", s.text());
        // The edit ends back on the symbols.
        idle(3000);
        assertEquals(-1004, s.service.GetCurrentKeyboardMode());

        // The second session creates a new service, so the ♥ typed below must come from what the
        // first one stored.
        TestHost.Session again = text();
        userKeyboard(again);
        again.tap(again.view.getKeyboard().getKeys().get(0));
        assertEquals("♥", again.text());
    }

    @Test
    public void userTextEditorShortcutPlacesTheUserTextOnTheUserKeyboardAndClosesWhenDone() {
        TestHost.Session s = text();
        symbolPage3(s);
        holdDown(s, s.key(-501));
        s.touch(MotionEvent.ACTION_UP, s.key(-501).x + 5, s.key(-501).y + 5);
        CUserTextEditor editor = started(CUserTextEditor.class);
        // The shortcut switches to the user keyboard, mode -1005, where the next tap places -501
        // on the first slot.
        editor.findViewById(R.id.btn_shortcut).performClick();
        idle(1000);
        assertEquals(-1005, s.service.GetCurrentKeyboardMode());
        Keyboard.Key first = s.view.getKeyboard().getKeys().get(0);
        s.tap(first);
        assertEquals(-501, first.codes[0]);
        assertTrue(editor.isFinishing());
        // Waits out the edit before swiping to the user keyboard again.
        idle(3000);

        userKeyboard(s);
        s.tap(s.view.getKeyboard().getKeys().get(0));
        // Slot 0 now types -501's text, which was never edited here, so it is still 반갑습니다.
        assertEquals("반갑습니다.", s.text());
    }
}
