/*
 * Runs English sessions with the corrector's preview mode and automatic change set in the
 * preferences, types through the soft keys, and checks what the candidate view and the neostylo
 * dictionary show. Touches on the candidate strip are given a hold time, and the main looper is
 * idled so the touch handlers run before the checks. The tests cover committing a prediction,
 * adding a held typed word to the platform user dictionary, exact matches, drawing the last slot,
 * space with automatic change, and backspace searching again.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import rennorex.neostylo.dict.neostylo;

/** English word prediction in the candidate view, from the dictionary library and its word data. */
@RunWith(RobolectricTestRunner.class)
public class PredictionTest {

    private TestHost.Session s;
    private CNeoCandidateView cv;

    /** An English session whose window the system has shown, with the corrector on (preview mode 3). */
    private void startEnglish(boolean autoEngModify) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("select_preview_mode", "3").putBoolean("icorrector_auto_eng_modify", autoEngModify).commit();
        s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        // Two taps on the -2 keyboard-change key move the session to the English layout these
        // tests type on.
        s.tap(s.key(-2));
        s.tap(s.key(-2));
        cv = s.service.GetNeoCandidateView();
    }

    /** Touches the candidate strip in the keyboard window at x, holding it for holdMs. */
    private void touchCandidates(int x, long holdMs) {
        s.touch(cv, MotionEvent.ACTION_DOWN, x, cv.getHeight() / 2);
        // idleFor advances the clock while the finger is down, so a hold of 1600 ms differs from
        // the plain tap that 0 gives.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        s.touch(cv, MotionEvent.ACTION_UP, x, cv.getHeight() / 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first predicted word's slot: the typed word takes the first sixth and its gaps. */
    private int firstPrediction() {
        // A quarter of the width lands in the first prediction: on a 600-pixel strip x is 150,
        // past the typed word's 100 and its gaps.
        return cv.getWidth() / 4;
    }

    private String words() {
        neostylo dic = s.service.GetNeoDict();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dic.GetPredictWordSize(); i++)
            sb.append(dic.GetPredictWord(i)).append(' ');
        return sb.toString();
    }

    @Test
    public void typedLettersShowPredictionsAndATouchCommitsOne() {
        startEnglish(false);
        s.type("hel");
        assertEquals(CNeoCandidateView.KEYIN_MODE, cv.GetCurrentICorMode());
        assertTrue(cv.isShown());
        assertEquals("hel", cv.GetText());
        // The words string is the assertion message, so a failure shows the whole list.
        assertTrue(words(), words().startsWith("help ") && words().contains(" hello "));

        touchCandidates(firstPrediction(), 0);
        // Touching a prediction commits it with a trailing space.
        assertEquals("help ", s.text());

        s.type("dont");
        // dont has exactly one prediction, don't.
        assertEquals("don't ", words());
        touchCandidates(firstPrediction(), 0);
        assertEquals("help don't ", s.text());
    }

    @Test
    public void heldTypedWordIsAddedAndFoundByTheNextSearch() {
        startEnglish(false);
        s.type("zqx");
        assertEquals("", words());
        // x 5 lies in the typed word's slot, and the 1600 ms hold commits zqx and stores it in the
        // user dictionary.
        touchCandidates(5, 1600);
        assertEquals("zqx ", s.text());
        // The platform user dictionary is queried directly to show that the word was written
        // there.
        Cursor c = s.service.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.WORD}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("zqx", c.getString(0));
        c.close();

        s.type("zq");
        // The search for the prefix zq now finds the stored word.
        assertEquals("zqx ", words());
    }

    @Test
    public void exactMatchKeepsTheTypedWordFirstAndShiftsPredictions() {
        startEnglish(false);
        s.type("help");
        assertTrue(s.service.GetNeoDict().GetExactMatch());
        touchCandidates(firstPrediction(), 0);
        // With an exact match the typed word keeps its slot, so the first prediction slot holds
        // helper, not help.
        assertEquals("helper ", s.text());
    }

    @Test
    public void aLastPredictionThatFitsAtTheNarrowGapIsDrawn() {
        startEnglish(false);
        s.type("prob");
        assertEquals("problem problems probably ", words());
        Bitmap b = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
        cv.draw(new Canvas(b));
        CNeoKeyinViewTouch_Drawer d = cv.GetKeyinTouchDrawer();
        int x = 0;
        // Steps x until the drawer's touch index reaches 3, the fourth slot, where probably is
        // drawn.
        while (d.GetTouchIdx(cv, x, 0) < 3)
            x++;
        int inked = 0;
        for (; x < cv.getWidth(); x++)
            if (b.getPixel(x, cv.getHeight() / 2) != b.getPixel(cv.getWidth() - 1, cv.getHeight() / 2))
                inked++;
        assertTrue("the fourth slot shows probably", inked > 0);
    }

    @Test
    public void spaceTakesTheFirstPredictionWithAutomaticChange() {
        startEnglish(true);
        s.type("dont ");
        // With automatic change on, space replaces dont with the first prediction don't plus a
        // space, and the view empties.
        assertEquals("don't ", s.text());
        assertEquals(CNeoCandidateView.EMPTY_MODE, cv.GetCurrentICorMode());
    }

    @Test
    public void backspaceSearchesAgainUntilTheWordIsGone() {
        startEnglish(false);
        s.type("helx");
        assertEquals("", words());
        s.tap(s.key(-5));
        // One backspace leaves hel, and the search runs again and finds help first.
        assertTrue(words(), words().startsWith("help "));
        s.tap(s.key(-5));
        s.tap(s.key(-5));
        s.tap(s.key(-5));
        assertEquals("", s.text());
        assertEquals("", words());
        // Once the word is gone the view stays in correct mode with no predictions.
        assertEquals(CNeoCandidateView.CORRECT_MODE, cv.GetCurrentICorMode());
    }
}
