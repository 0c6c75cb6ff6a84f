/*
 * Robolectric tests that drive a Hangul session through TestHost.Session. start writes the
 * preview, corrector and drag preferences and opens a fresh session. Each test then types jamo,
 * touches the candidate view or the keyboard, and checks the editor text and the candidate view's
 * mode and text. Every touch sequence ends by idling the main looper so posted work runs before
 * the asserts. Each test calls start first, since s and cv stay null until then.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ListView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Hangul correction in the candidate view, and drag input over the Neo keys. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionAndDragTest {

    private TestHost.Session s;
    private CNeoCandidateView cv;

    /** A Hangul (Neo 15) session whose window the system has shown. */
    private void start(String previewMode, String icorMode, boolean drag) {
        // commit is synchronous, so the three values are stored before the session below is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("select_preview_mode", previewMode).putString("select_icorrector_mode", icorMode)
                .putBoolean("hangul_drag_on", drag).commit();
        // The settings copy an earlier service saved on storage would win over the preferences.
        new File(Environment.getExternalStorageDirectory(), "data/neostylo/neostylo.data").delete();
        // Each call builds a new session, which lets one test call start three times with
        // different settings.
        s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        cv = s.service.GetNeoCandidateView();
    }

    /** Touches the candidate strip in the keyboard window at x, moving down by dy before lifting. */
    private void touchCandidates(int x, int dy) {
        // y = 5 lies inside the strip. The move to 5 + dy is only sent for a nonzero dy, so a
        // plain tap has no move at all.
        s.touch(cv, MotionEvent.ACTION_DOWN, x, 5);
        if (dy != 0)
            s.touch(cv, MotionEvent.ACTION_MOVE, x, 5 + dy);
        s.touch(cv, MotionEvent.ACTION_UP, x, 5 + dy);
        // Runs what the view posted on the main looper before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre of correction cell i (five cells of a sixth of the width, then the OK button). */
    private int cell(int i) {
        // Example: with a button width of 60, cell(0) is 30 and cell(2) is 150, the middle of each
        // cell.
        return cv.get_one_button_width() * i + cv.get_one_button_width() / 2;
    }

    /** One stroke on the keyboard along the top jamo row, from the first column to the fourth. */
    private void strokeGiyeokToA() {
        // y is an eighth of the height, in the top row. x runs from a tenth to seven tenths of the
        // width in 8-pixel steps, so the path is sent as many small moves.
        int w = s.view.getWidth(), y = s.view.getHeight() / 8;
        s.touch(MotionEvent.ACTION_DOWN, w / 10, y);
        for (int x = w / 10; x <= 7 * w / 10; x += 8)
            s.touch(MotionEvent.ACTION_MOVE, x, y);
        s.touch(MotionEvent.ACTION_UP, 7 * w / 10, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchedSyllableIsReplacedByTheNextOneAndOkCommits() {
        start("3", "1", false);
        s.type("ㄴㅏㅁㅜ");
        assertEquals(CNeoCandidateView.CORRECT_MODE, cv.GetCurrentICorMode());
        assertTrue(cv.isShown());
        assertEquals("나무", cv.GetText());

        // A tap on cell 0 picks 나 as the syllable to replace; the next typed 다 takes its place in
        // both the editor and the strip.
        touchCandidates(cell(0), 0);
        s.type("ㄷㅏ");
        assertEquals("다무", s.text());
        assertEquals("다무", cv.GetText());

        // The tap at cell 2 acts as OK here. Afterwards the composing span start is -1, meaning no
        // composing text is left, and the strip is empty and hidden.
        touchCandidates(cell(2), 0);
        assertEquals("다무", s.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(s.editor.getText()));
        assertEquals("", cv.GetText());
        assertFalse(cv.isShown());
    }

    @Test
    public void holdingOkSelectsTheWordAndPullingASyllableDownDeletesIt() throws Exception {
        start("3", "1", false);
        // OK held past 1.2 s selects the whole word, which the next syllable replaces.
        s.type("ㅈㅣㅂ");
        // Thread.sleep passes real time between down and up, so the hold is measured across the
        // sleep.
        s.touch(cv, MotionEvent.ACTION_DOWN, cell(1), 5);
        Thread.sleep(1300);
        s.touch(cv, MotionEvent.ACTION_UP, cell(1), 5);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The space ends 밥, so the strip then holds 모자랑.
        s.type("ㅂㅏㅂ ㅁㅗㅈㅏㄹㅏㅇ");
        assertEquals("밥 모자랑", s.text());
        // A pull of 80 pixels down from cell 1 removes 자, the second syllable, from both the
        // editor and the strip.
        touchCandidates(cell(1), 80);
        assertEquals("밥 모랑", s.text());
        assertEquals("모랑", cv.GetText());
        // Typing goes on at the cursor where the syllable was.
        s.type("ㄱㅏ");
        assertEquals("밥 모가랑", s.text());
    }

    @Test
    public void variantPopupOfThePressedSyllableReplacesItFromTheChosenRow() {
        start("1", "1", false);
        // The setting's check box, ticked on the settings screen while the keyboard runs.
        CNeoKeyboardSettings settings = Robolectric.setupActivity(CNeoKeyboardSettings.class);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == settings.findPreference("icorrector_auto_hangul_modify"))
                list.performItemClick(null, i, i);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        s.type("ㄴㅏㅁㅜ");
        // h, the strip's height, sizes the popup rows above it. -h/2 lands in the nearest row,
        // which the later checks show to be the final row, and -h - h/2 lands in the next one, the
        // vowel row.
        int h = cv.getHeight();
        // Rows above the pressed 무: initial, vowel (뮤) and final variants; a release on the vowel's row.
        s.touch(cv, MotionEvent.ACTION_DOWN, cell(1), 5);
        assertTrue(cv.isHanAutoModifyPopupView());
        s.touch(cv, MotionEvent.ACTION_MOVE, cell(1), -h - h / 2);
        s.touch(cv, MotionEvent.ACTION_UP, cell(1), -h - h / 2);
        assertFalse(cv.isHanAutoModifyPopupView());
        assertEquals("나뮤", s.text());
        // A release on the strip leaves the text; the final row's ㅄ takes in the next ㅅ.
        s.type("ㄱㅏㅂ");
        // A release on the strip itself, with dy 0, closes the popup without changing the text.
        touchCandidates(cell(2), 0);
        touchCandidates(cell(2), 0);
        s.type("ㅅ");
        assertEquals("나뮤갑ㅅ", s.text());
        // Releasing half a row up picks the final row, whose ㅄ takes the typed ㅅ into 갑 to give 값.
        touchCandidates(cell(2), -h / 2);
        assertEquals("나뮤값", s.text());
        // The final row of a typed 값 drops the ㅅ of its compound final.
        s.type("ㄱㅏㅂㅅ");
        touchCandidates(cell(3), -h / 2);
        assertEquals("나뮤값갑", s.text());
    }

    @Test
    public void correctionViewFollowsTheCorrectorAndPreviewModes() {
        start("3", "2", false);
        s.type("ㄴㅏ");
        assertEquals(CNeoCandidateView.CORRECT_MODE, cv.GetCurrentICorMode());
        assertFalse(cv.isShown());

        start("3", "3", false);
        s.type("ㄴㅏ");
        assertEquals(CNeoCandidateView.EMPTY_MODE, cv.GetCurrentICorMode());
        assertFalse(cv.isShown());

        start("2", "1", false);
        s.type("ㄴㅏ");
        assertEquals(CNeoCandidateView.EMPTY_MODE, cv.GetCurrentICorMode());
        assertFalse(cv.isShown());
    }

    @Test
    public void strokeAcrossHangulKeysTypesASyllableAndOffersItsVariants() {
        start("3", "1", true);
        strokeGiyeokToA();
        assertEquals("가", s.text());
        // The variant string has the dragged syllable first, then five variants, one for each cell
        // of the drag bar.
        assertEquals("가갸까꺄카캬", s.service.GetDragResultString());

        // The drag bar: the typed syllable in the first 10/55, then five variant cells.
        int first = s.view.getWidth() * 10 / 55, variant = (s.view.getWidth() - first) / 5;
        touchCandidates(first + variant + variant / 2, 0);
        assertEquals("까", s.text());
    }

    @Test
    public void strokeIsNoDragWithoutTheSetting() {
        start("3", "1", false);
        strokeGiyeokToA();
        assertFalse(s.view.GetDragInput().IsDragMode());
        assertEquals("", s.text());
    }
}
