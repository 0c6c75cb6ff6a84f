/*
 * Checks that choices made on the settings screen reach a running keyboard session and survive a
 * new session. It also checks how the screen and the keyboard reconcile the shared preferences
 * with the keyboard's data file on external storage, where a damaged file yields to the
 * preferences and is rewritten. choose goes through the real list view and dialog, so the change
 * listener and its broadcast run as they would for a user. A test that depends on which copy is
 * newer advances the main looper's clock before the change.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen's choices reach the running keyboard and are kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call builds a new settings activity, so reopening reads the stored values afresh.
     */
    private static CNeoKeyboardSettings open() {
        return Robolectric.buildActivity(CNeoKeyboardSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), CNeoKeyboardSettings.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list setting on the screen and the choice with this value in its dialog. */
    private static void choose(CNeoKeyboardSettings a, String key, String value) {
        // Idles first so the list reflects any pending preference work before it is searched.
        idle();
        ListPreference p = (ListPreference) a.findPreference(key);
        ListView list = a.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == p)
                list.performItemClick(null, i, i);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findIndexOfValue gives the value's row in the dialog; a value missing from the list
        // gives -1.
        shadowOf(dialog).clickOnItem(p.findIndexOfValue(value));
        // The choice posts the dialog's dismissal to its decor view, which is not attached here.
        dialog.dismiss();
        idle();
        // Confirms the click stored the value before the caller goes on.
        assertEquals(value, p.getValue());
    }

    private static TestHost.Session text() {
        // A new session on each call stands for a restart of the keyboard.
        return new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
    }

    /** Goes from Hangul over numbers to English. */
    private static void english(TestHost.Session s) {
        // Each tap of key -2 moves on by one keyboard, so the session must start on Hangul for two
        // taps to reach English.
        s.tap(s.key(-2));
        s.tap(s.key(-2));
    }

    @Test
    public void choiceOnTheScreenChangesTheRunningKeyboardAndOutlivesARestart() {
        TestHost.Session s = text();
        choose(open(), "select_engkey_mode", "3");
        english(s);
        // The 12-key English keyboard: a b c on one key.
        assertEquals(3, s.key('a').codes.length);

        // A fresh session showing the same keyboard proves the value was stored, not just held in
        // memory.
        TestHost.Session again = text();
        english(again);
        assertEquals(3, again.key('a').codes.length);
    }

    @Test
    public void layoutChosenWhileTheKeyboardIsNotShownIsKeptOverARestart() {
        TestHost.createService();
        CNeoKeyboardSettings a = open();
        // The user takes a while: the keyboard's data file, written on the change, is then over 5 s
        // newer than the preferences, and the next start and the screen both take it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        choose(a, "select_han_por_mode", "16");

        TestHost.Session s = text();
        // With layout 16 the two jamo compose to this syllable, so the assertion shows the new
        // start loaded layout 16.
        assertEquals("하", s.type("ㅎㅏ").text());
        assertEquals("16", ((ListPreference) open().findPreference("select_han_por_mode")).getValue());
    }

    @Test
    public void screenTakesTheKeyboardsSavedSettingsWhenItsPreferencesAreLost() {
        text();
        choose(open(), "vibrate_setting", "4");
        // With the preferences cleared, the reopened screen has only the keyboard's data file to
        // take the value from.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();

        assertEquals("4", ((ListPreference) open().findPreference("vibrate_setting")).getValue());
    }

    @Test
    public void damagedDataFileGivesWayToThePreferences() throws Exception {
        // The file is cut short; the preferences hold the layout.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("select_han_por_mode", "16").commit();
        // The keyboard's data file, under the external storage directory.
        File data = new File(Environment.getExternalStorageDirectory(), "data/neostylo/neostylo.data");
        data.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(data)) {
            // The JSON ends inside the setting object, so it cannot be parsed.
            out.write("{\"sddata.version\": 3, \"data.setting\": {".getBytes());
        }

        TestHost.Session s = text();
        assertEquals("하", s.type("ㅎㅏ").text());
        // Rewritten whole from what the keyboard now holds.
        assertEquals(16, new JSONObject(new String(Files.readAllBytes(data.toPath())))
                .getJSONObject("data.setting").getInt("select_han_por_mode"));
    }

    @Test
    public void correctorModeIsKeptWhileThePreviewIsCentred() {
        // The centred preview (the start value) keeps the corrector off whatever its mode.
        TestHost.Session s = text();
        CNeoKeyboardSettings a = open();
        // The corrector mode starts at "1" and is left unchanged.
        assertEquals("1", ((ListPreference) a.findPreference("select_icorrector_mode")).getValue());

        // Moving the preview off the centred value lets the stored corrector mode take effect, as
        // isICorrectOnPref then reports.
        choose(a, "select_preview_mode", "1");
        assertTrue(s.service.GetDataManager().m_cData_Kbd_Setting.isICorrectOnPref());
    }
}
