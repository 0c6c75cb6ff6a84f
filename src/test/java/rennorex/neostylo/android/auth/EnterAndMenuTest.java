/*
 * Robolectric tests of the enter and mode keys and the popups they open. Each test builds its own
 * session, holds or slides a finger with hold and slideUp, and idles the main looper for the named
 * time. It then checks the text, the view's touch mode, the keyboard mode, or the dialogs and
 * popups that appear. Delays pass in looper time, so a 300 ms hold reaches the timed popups
 * without real waiting.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Space, enter, separators and the extended enter; the option strip and dialog, key preview and number pad. */
@RunWith(RobolectricTestRunner.class)
public class EnterAndMenuTest {

    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    private static void idle(long ms) {
        // Advances the main looper's clock, which runs the delayed messages the view posted for
        // long presses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Puts the finger down on the key and keeps it there for ms. */
    private static void hold(TestHost.Session s, Keyboard.Key k, long ms) {
        s.touch(MotionEvent.ACTION_DOWN, k.x + k.width / 2, k.y + k.height / 2);
        idle(ms);
    }

    /** Slides the held finger to (x, y) and lifts it there. */
    private static void slideUp(TestHost.Session s, int x, int y) {
        s.touch(MotionEvent.ACTION_MOVE, x, y);
        s.touch(MotionEvent.ACTION_UP, x, y);
        // The 100 ms idle lets the work posted by the release run before the next step.
        idle(100);
    }

    @Test
    public void spaceCommitsTheSyllableAndEnterPerformsTheFieldsAction() {
        TestHost.Session s = new TestHost.Session(TEXT, EditorInfo.IME_ACTION_GO);
        // An array lets the lambda store the action id; -1 remains if no action arrives.
        int[] action = {-1};
        s.editor.setOnEditorActionListener((v, id, e) -> { action[0] = id; return true; });
        // The space commits 안 and adds itself. Enter then commits 아 and, on this single-line
        // IME_ACTION_GO field, sends that action instead of a newline.
        s.type("ㅇㅏㄴ").tap(s.key(' '));
        assertEquals("안 ", s.text());
        s.type("ㅇㅏ").tap(s.key('\n'));
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
        assertEquals("안 아", s.text());
    }

    @Test
    public void enterOnAMultiLineFieldStartsANewLine() {
        TestHost.Session s = new TestHost.Session(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        // With the multi-line flag the same enter adds a newline after 아.
        s.type("ㅇㅏ").tap(s.key('\n'));
        s.type("ㄴㅏ");
        assertEquals("아\n나", s.text());
    }

    @Test
    public void holdingOrSlidingOffEnterOffersPunctuationThatEndsTheSyllable() {
        TestHost.Session s = new TestHost.Session(TEXT, 0);
        Keyboard.Key enter = s.key('\n');
        int x = enter.x + enter.width / 2;
        // Held: the column opens after its delay; the top cell is '!'.
        s.type("ㅇㅏ");
        // 300 ms passes the column's delay, as the extension touch mode shows; sliding to y 5 at
        // the key's x reaches the top cell.
        hold(s, enter, 300);
        assertEquals(CNeoKeyboardView.TM_ENTER_BTN_EXTENTION, s.view.getKeyboardViewTouchMode());
        slideUp(s, x, 5);
        // Slid off at once: the column opens without waiting; the cell drawn above enter is '.',
        // up to its top edge.
        s.type("ㄴㅏ");
        hold(s, enter, 0);
        // band is a quarter of the height above enter. Example: height 400 and enter 80 give band
        // 80, so the release lands at 400-80-80+20 = 260, just below the top of the lowest band.
        int band = (s.view.getHeight() - enter.height) / 4;
        slideUp(s, x, s.view.getHeight() - enter.height - band + band / 4);
        assertEquals("아!나.", s.text());
        // The release returns the view to its default touch mode.
        assertEquals(CNeoKeyboardView.TM_DEFUALT, s.view.getKeyboardViewTouchMode());
    }

    @Test
    public void theStripChosenInSettingsSendsTheCellUnderTheFinger() {
        TestHost.Session s = new TestHost.Session(TEXT, 0);
        PreferenceManager.getDefaultSharedPreferences(s.service).edit().putString("ext_enter_type", "2").commit();
        s.service.sendBroadcast(new Intent("SOFTKBD_ACTION").putExtra("Type", 2001).putExtra("PreferenceChange", "ext_enter_type"));
        idle(10);
        // The strip spreads the codes of p_ext_enter_code evenly across the width. cell/2 is the
        // middle of the first cell and 2.5 cells the middle of the third, sending . and ?.
        int cell = s.view.getWidth() / s.service.getResources().getIntArray(R.array.p_ext_enter_code).length;
        s.type("ㅇㅏ");
        hold(s, s.key('\n'), 300);
        slideUp(s, cell / 2, 10);
        hold(s, s.key('\n'), 300);
        slideUp(s, cell * 2 + cell / 2, 10);
        assertEquals("아.?", s.text());
    }

    @Test
    public void holdingTheModeKeyOpensTheOptionStripWhoseCellsSwitchKeyboardOrListen() {
        TestHost.Session s = new TestHost.Session(TEXT, 0);
        // The option strip is taken as six equal cells along the bottom. Cell 2 switches to -1003,
        // and cell 1 starts voice input, which here only shows the not-found dialog and leaves the
        // mode alone.
        int cell = s.view.getWidth() / 6;
        int bottom = s.view.getHeight() - 5;
        // 350 ms opens the strip but stays short of the 1200 ms hold that the dialog test uses.
        hold(s, s.key(-2), 350);
        assertEquals(CNeoKeyboardView.TM_OPTIONMENU_POP, s.view.getKeyboardViewTouchMode());
        slideUp(s, cell * 2 + cell / 2, bottom);
        assertEquals(-1003, s.service.GetCurrentKeyboardMode());
        hold(s, s.key(-2), 350);
        slideUp(s, cell + cell / 2, bottom);
        assertEquals("VoiceSearch not found!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(-1003, s.service.GetCurrentKeyboardMode());
    }

    @Test
    public void longHoldOnTheModeKeyOpensTheOptionsDialogOnTheKeyboardWindowThenSettings() {
        TestHost.Session s = new TestHost.Session(TEXT, 0);
        Keyboard.Key mode = s.key(-2);
        hold(s, mode, 1200);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        // The dialog carries the keyboard view's window token, so it is attached to the keyboard
        // window.
        assertSame(s.view.getWindowToken(), dlg.getWindow().getAttributes().token);
        s.touch(MotionEvent.ACTION_UP, mode.x + mode.width / 2, mode.y + mode.height / 2);
        idle(10);
        assertEquals("the hold is not also a key press", -1001, s.service.GetCurrentKeyboardMode());

        assertEquals(3, shadowOf(dlg).getItems().length);
        shadowOf(dlg).clickOnItem(0);
        assertFalse(dlg.isShowing());
        // Item 0 starts the settings activity; FLAG_ACTIVITY_NEW_TASK is required when an activity
        // is started from a non-activity context such as the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CNeoKeyboardSettings.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        s.tap(mode);
        assertEquals("the next tap switches", -1003, s.service.GetCurrentKeyboardMode());
    }

    @Test
    public void keyPreviewShowsTheHeldKeysLabelWhileTheKeyboardIsShown() {
        TestHost.Session s = new TestHost.Session(TEXT, 0);
        Keyboard.Key k = s.key('ㅇ');
        hold(s, k, 10);
        // The preview popup is a private field read by reflection; its content is a TextView
        // showing the key's label.
        PopupWindow preview = ReflectionHelpers.getField(s.view, "m_pwPreview");
        assertTrue(preview.isShowing());
        assertEquals("ㅇ", ((TextView) preview.getContentView()).getText().toString());
        s.touch(MotionEvent.ACTION_UP, k.x + k.width / 2, k.y + k.height / 2);
        assertFalse(preview.isShowing());
    }

    @Test
    public void numberPadPopsBySwipeOrKeyAndClosesBackToTheKeyboardBefore() {
        TestHost.Session s = new TestHost.Session(TEXT, 0);
        int w = s.view.getWidth();
        // A drag at y 60 from the left edge to the right pops the number pad; the 1000 ms idle
        // lets the change finish.
        s.touch(MotionEvent.ACTION_DOWN, 10, 60);
        s.touch(MotionEvent.ACTION_MOVE, w / 2, 60);
        s.touch(MotionEvent.ACTION_UP, w - 10, 60);
        idle(1000);
        assertEquals(-1006, s.service.GetCurrentKeyboardMode());
        assertEquals(CNeoKeyboardView.TM_NUMERIC_POP, s.view.getKeyboardViewTouchMode());
        s.type("7.");
        // A touch beside the pad's keys closes it.
        s.touch(MotionEvent.ACTION_DOWN, 5, 5);
        s.touch(MotionEvent.ACTION_UP, 5, 5);
        assertEquals(-1001, s.service.GetCurrentKeyboardMode());

        // onKey(-1002) switches the keyboard directly, so -8 later returns to -1002 rather than
        // -1001.
        s.service.onKey(-1002, null);
        s.tap(s.key(-7));
        assertEquals(-1006, s.service.GetCurrentKeyboardMode());
        // The blank beside the pad's keys types nothing.
        s.touch(MotionEvent.ACTION_DOWN, 5, 5);
        s.touch(MotionEvent.ACTION_UP, 5, 5);
        s.tap(s.key(-8));
        assertEquals(-1002, s.service.GetCurrentKeyboardMode());
        assertEquals("7.", s.text());
    }
}
