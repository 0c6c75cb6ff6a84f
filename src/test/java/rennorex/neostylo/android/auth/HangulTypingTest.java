/*
 * Drives the whole keyboard service through TestHost.Session. Each test stores a portrait Hangul
 * layout number in the default shared preferences before the session starts, types jamo by tapping
 * the keys that carry them, and checks the editor's text. The layout's engine composes the
 * syllable in progress, and backspace first takes jamo off that syllable. Text already committed
 * is deleted by the editor instead. The Chunjiin, Motorola and Naragul layouts reach jamo that
 * have no key of their own through the middle dot and repeated taps.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Hangul typed by touching the keys of each layout (select_han_por_mode 15-20), composed by its
 * engine into the editor; backspace takes apart the syllable being composed.
 */
@RunWith(RobolectricTestRunner.class)
public class HangulTypingTest {

    /**
     * The middle dot is typed as a key inside the jamo strings below; the multi-tap layouts use it
     * to build vowels or to step a consonant to the next one.
     */
    private static final String DOT = "\u00b7";
    /**
     * Negative codes are command keys rather than characters; they are tapped by code because type
     * spells only characters.
     */
    private static final int BACKSPACE = -5, SSANG = -222, SHIFT = -1;

    private static void setMode(int mode) {
        // commit writes synchronously, so the value is stored before the session built next reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("select_han_por_mode", String.valueOf(mode)).commit();
    }

    /** The keyboard started with this portrait Hangul layout already chosen in the settings. */
    private static TestHost.Session session(int mode) {
        // The mode has to be stored before the Session is created; the Naragul test shows that a
        // later change also needs the settings broadcast.
        setMode(mode);
        return new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
    }

    private static void tap(TestHost.Session s, int... codes) {
        // Taps keys by code, for backspace, ssang and shift, which have no character to type.
        for (int code : codes)
            s.tap(s.key(code));
    }

    @Test
    public void neo15TypesAWordAndBackspaceUndoesTheComposingSyllable() {
        TestHost.Session s = session(15);
        // The 15-key layout has no ㅎ key: ㅇㅇ merges into ㅎ, so ㅇㅇ ㅏ ㄴ gives 한.
        s.type("ㅇㅇㅏㄴ");
        assertEquals("한", s.text());
        tap(s, BACKSPACE);
        // Each backspace takes one jamo off the syllable still being composed: 한, then 하, then ㅎ.
        assertEquals("하", s.text());
        tap(s, BACKSPACE);
        assertEquals("ㅎ", s.text());
        s.type("ㅏㄴㄱㅡㄹ");
        assertEquals("한글", s.text());
        tap(s, BACKSPACE);
        assertEquals("한그", s.text());
        // Committed text: the editor deletes it on the key events that backspace sends.
        s.type(" ");
        // The space commits 한그, so the first backspace removes the space and the second deletes
        // the committed 그 as a whole, not one jamo of it.
        tap(s, BACKSPACE, BACKSPACE);
        assertEquals("한", s.text());
    }

    @Test
    public void neo15DoubleTapsAndSsangMakeTheJamoItHasNoKeysFor() {
        TestHost.Session s = session(15);
        // ㄱㄱ is ㅋ, ㅏㅏ is ㅑ; ssang doubles the final ㄷ into the next syllable's ㄸ; ㅏㅣ is ㅐ.
        s.type("ㄱㄱㅏㅏㄷ");
        // ㄱㄱ gives ㅋ and ㅏㅏ gives ㅑ; ㄷ joins as the final, giving 캳.
        assertEquals("캳", s.text());
        tap(s, SSANG);
        // Ssang moves the final ㄷ out of the syllable as ㄸ, which leaves 캬.
        assertEquals("캬ㄸ", s.text());
        s.type("ㅏㅣ");
        // ㅏㅣ merges into ㅐ and opens a new syllable on ㄸ.
        assertEquals("캬때", s.text());
    }

    @Test
    public void neo16TypesAWordWithItsOwnHieutKey() {
        TestHost.Session s = session(16);
        s.type("ㅎㅏㄴㄱㅡㄹ");
        assertEquals("한글", s.text());
        // ㅇㅇ makes ㅎ only on the 15-key layout.
        s.type("ㅇㅇㅏ");
        // On layout 16 the two ㅇ stay separate, and the second one takes ㅏ.
        assertEquals("한글ㅇ아", s.text());
    }

    @Test
    public void qwertyShiftShowsTheDoubleConsonantPageForOneKey() {
        TestHost.Session s = session(17);
        s.type("ㅎㅐ");
        tap(s, SHIFT);
        // Shift lasts for one key only, so ㅆ is found on the shift page and the ㄷ after it is
        // found on the plain page again.
        s.type("ㅆ");  // on the shift page only
        s.type("ㄷㅏ");  // back on the plain page
        assertEquals("했다", s.text());
        tap(s, BACKSPACE);
        // Backspace takes ㅏ off the composing 다 and leaves its initial ㄷ.
        assertEquals("했ㄷ", s.text());
    }

    @Test
    public void chunjiinMultiTapKeysComposeAndJoinTheFinalConsonant() {
        TestHost.Session s = session(18);
        // A space before any Hangul needs the engine the layout was built with.
        s.type(" ㅅㅅㅣ" + DOT + "ㄴㄱㅡㄴㄴ");
        assertEquals(" 한글", s.text());
        // The second tap on ㅅ turns it into ㅎ, which joins ㄴ as the final ㄶ.
        s.type(" ㅇㅣ" + DOT + "ㄴㅅ");
        assertEquals(" 한글 안ㅅ", s.text());
        s.type("ㅅ");
        assertEquals(" 한글 않", s.text());
        tap(s, BACKSPACE);
        // Backspace takes ㅎ back off the double final ㄶ and leaves 안.
        assertEquals(" 한글 안", s.text());
        // The third tap on ㅈ makes ㅉ, which is no final: it starts the next syllable.
        s.type(" ㄱㅣ" + DOT + "ㅈㅈㅈ");
        assertEquals(" 한글 안 가ㅉ", s.text());
        s.type("ㅣ" + DOT);
        assertEquals(" 한글 안 가짜", s.text());
        // Two dots (‥) that no vowel takes stay as typed before the next consonant.
        s.type(" ㄱ" + DOT + DOT + "ㄴ");
        assertEquals(" 한글 안 가짜 ㄱ\u2025ㄴ", s.text());
        tap(s, BACKSPACE, BACKSPACE);
        // The first backspace removes ㄴ and the second removes the two-dot character as one.
        assertEquals(" 한글 안 가짜 ㄱ", s.text());
    }

    @Test
    public void chunjiinDotsTypedInsideCorrectedTextAreKeptWhereTheyShow() {
        // Preview mode 1 is set only for this test, before the session is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("select_preview_mode", "1").commit();
        TestHost.Session s = session(18);
        s.type(" ㄱㅣ" + DOT + "ㄴㅣ" + DOT);
        // The user puts the cursor between the two syllables.
        s.editor.setSelection(2);
        // Idling the main looper delivers the cursor move to the service before the next key
        // arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        s.type("ㄱ" + DOT);
        // The new syllable starts at the cursor, so ㄱ and its dot sit between 가 and 나 instead of
        // merging into either one.
        assertEquals(" 가ㄱ" + DOT + "나", s.text());
        s.type("ㄴ");
        // ㄴ after the dot starts new jamo before 나 and leaves the dot where it was shown.
        assertEquals(" 가ㄱ" + DOT + "ㄴ나", s.text());
    }

    @Test
    public void motorolaDotAndRepeatedKeysMakeTheOtherJamo() {
        TestHost.Session s = session(19);
        // On the Motorola layout ㅇ· makes ㅎ and ㅣㅣ makes ㅡ, so the taps spell 한글.
        s.type(" ㅇ" + DOT + "ㅏㄴㄱㅣㅣㄹ");
        assertEquals(" 한글", s.text());
        // ㄱㄱ ㄲ, ㅏㅏ ㅓ, ㅓ· ㅕ, ㄴ· ㅁ (moved on by the next vowel), ㅗㅗ ㅜ.
        s.type(" ㄱㄱㅏㅏ" + DOT + "ㄴ" + DOT + "ㅗㅗ");
        assertEquals(" 한글 껴무", s.text());
        tap(s, BACKSPACE);
        // Backspace takes ㅜ off 무 and leaves ㅁ.
        assertEquals(" 한글 껴ㅁ", s.text());
    }

    @Test
    public void naragulChosenInTheSettingsTypesWithItsOwnEngine() {
        TestHost.Session s = session(15);
        // As the settings screen does: the preference, then broadcast type 2001 naming it.
        setMode(20);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("SOFTKBD_ACTION")
                .putExtra("Type", 2001).putExtra("PreferenceChange", "select_han_por_mode"));
        // Robolectric posts the broadcast to the main looper, so the layout changes only once the
        // looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        s.type(" ㅇ" + DOT + "ㅏㄴㄱㅡㄹ");
        assertEquals(" 한글", s.text());
        // Ssang toggles ㄱ/ㄲ; the dot steps ㄴ to ㄷ to ㅌ.
        s.type(" ㄱ");
        tap(s, SSANG);
        assertEquals(" 한글 ㄲ", s.text());
        tap(s, SSANG);
        s.type("ㅏㄴ" + DOT + DOT);
        // The second ssang turns ㄲ back into ㄱ, so ㅏ gives 가, and ㄴ with two dots steps to ㅌ as
        // the final.
        assertEquals(" 한글 같", s.text());
        tap(s, BACKSPACE);
        // Backspace removes the whole ㅌ, not one dot step.
        assertEquals(" 한글 가", s.text());
    }
}
