/*
 * Opens the keyboard's settings activity under Robolectric and checks three things: the start
 * values it shows, that a list change updates its summary and broadcasts to the keyboard, and that
 * one entry launches the skin advertisement. Every test goes through open, which builds a fresh
 * activity through the full setup sequence, so no activity state carries from one test to the
 * next.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen and the skin advertisement (from its settings entry) open with their layouts;
 * the other screens open in the jobs that start them (UserTextsTest, SkinAndFeedbackTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds an explicit intent for the activity class and runs it through setup (create, start,
     * resume and visible), returning the live instance. A null extras leaves the intent bare.
     */
    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null)
            intent.putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsShowEveryKeyWithTheKeyboardsStartValues() {
        CNeoKeyboardSettings a = open(CNeoKeyboardSettings.class, null);
        ListPreference hanPortrait = (ListPreference) a.findPreference("select_han_por_mode");
        // The portrait and landscape Hangul lists start on different values, "15" and "17", so
        // swapping the two keys would fail here.
        assertEquals("15", hanPortrait.getValue());
        assertEquals("17", ((ListPreference) a.findPreference("select_han_land_mode")).getValue());
        assertEquals("2", ((ListPreference) a.findPreference("select_preview_mode")).getValue());
        assertTrue(((CheckBoxPreference) a.findPreference("sound_on")).isChecked());
        // The custom-skin entry is a nested screen that holds no child preferences of its own.
        assertEquals(0, ((PreferenceScreen) a.findPreference("SetCustomSkin")).getPreferenceCount());
        // Entries and entry values are parallel arrays, so an entry is looked up by the position
        // of its value; unequal lengths would break that lookup.
        assertEquals(hanPortrait.getEntries().length, hanPortrait.getEntryValues().length);
    }

    @Test
    public void listChangeTakesItsSummaryFromTheParallelChoicesAndTellsTheKeyboard() {
        CNeoKeyboardSettings a = open(CNeoKeyboardSettings.class, null);
        ListPreference eng = (ListPreference) a.findPreference("select_engkey_mode");

        // Calls the listener directly instead of going through the dialog; true means the new
        // value is accepted.
        assertTrue(eng.getOnPreferenceChangeListener().onPreferenceChange(eng, "3"));

        // The summary expected for "3" is element 2 of pref_engkey_mode_choices, the display text
        // at the position parallel to that value.
        assertEquals(a.getResources().getStringArray(R.array.pref_engkey_mode_choices)[2], eng.getSummary());
        // The application's shadow records broadcasts in send order, so the last one is the one
        // this change produced.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("SOFTKBD_ACTION", last.getAction());
        // Type 2001 with the changed key in "PreferenceChange" is the shape other tests send by
        // hand to make the service reread a setting.
        assertEquals(2001, last.getIntExtra("Type", 0));
        assertEquals("select_engkey_mode", last.getStringExtra("PreferenceChange"));
    }

    @Test
    public void skinAdvertiseOpensFromItsSettingsEntryWithItsLayout() {
        CNeoKeyboardSettings settings = open(CNeoKeyboardSettings.class, null);
        // Position 3 in the preference list view is the skin advertisement entry; adding or
        // reordering preferences above it moves this index.
        settings.getListView().performItemClick(null, 3, 0);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(CSkinAdvertise.class.getName(), started.getComponent().getClassName());
        // Builds the advertisement from the exact intent the settings screen started, so whatever
        // extras it carries are passed on.
        CSkinAdvertise a = Robolectric.buildActivity(CSkinAdvertise.class, started).setup().get();
        assertNotNull(a.findViewById(android.R.id.content));
        // A content root with at least one child shows that a layout was set.
        assertTrue(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
