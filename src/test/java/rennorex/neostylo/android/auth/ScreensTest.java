package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen of the app opens with its layout and the views its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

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
        assertEquals("15", hanPortrait.getValue());
        assertEquals("17", ((ListPreference) a.findPreference("select_han_land_mode")).getValue());
        assertEquals("2", ((ListPreference) a.findPreference("select_preview_mode")).getValue());
        assertTrue(((CheckBoxPreference) a.findPreference("sound_on")).isChecked());
        assertEquals(0, ((PreferenceScreen) a.findPreference("SetCustomSkin")).getPreferenceCount());
        assertEquals(hanPortrait.getEntries().length, hanPortrait.getEntryValues().length);
    }

    @Test
    public void listChangeTakesItsSummaryFromTheParallelChoicesAndTellsTheKeyboard() {
        CNeoKeyboardSettings a = open(CNeoKeyboardSettings.class, null);
        ListPreference eng = (ListPreference) a.findPreference("select_engkey_mode");

        assertTrue(eng.getOnPreferenceChangeListener().onPreferenceChange(eng, "3"));

        assertEquals(a.getResources().getStringArray(R.array.pref_engkey_mode_choices)[2], eng.getSummary());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("SOFTKBD_ACTION", last.getAction());
        assertEquals(2001, last.getIntExtra("Type", 0));
        assertEquals("select_engkey_mode", last.getStringExtra("PreferenceChange"));
    }

    @Test
    public void shortIdiomEditorFillsTheKeysPhrases() {
        Intent in = new Intent().putExtra("key.codes[0]", (int) 'a').putExtra("SI.Count", 2)
                .putExtra("Index_SI0", "안녕하세요").putExtra("Index_SI1", "감사합니다");
        CShortIdiomTextEditor a = open(CShortIdiomTextEditor.class, in);
        assertEquals("상용구 변경 : [a]", ((TextView) a.findViewById(R.id.TextView_title)).getText().toString());
        assertEquals("감사합니다", ((EditText) a.findViewById(R.id.edtext_sediom2)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.edtext_sediom3)).getText().toString());
        assertNotNull((Button) a.findViewById(R.id.btn_si_save));
    }

    @Test
    public void userTextEditorShowsTheKeyLabelAndText() {
        Intent in = new Intent().putExtra("key.codes[0]", -500).putExtra("key.label", "갸")
                .putExtra("key.text", "hello@example.com");
        CUserTextEditor a = open(CUserTextEditor.class, in);
        assertEquals("갸", ((TextView) a.findViewById(R.id.TextView_keyIcon)).getText().toString());
        assertEquals("hello@example.com", ((EditText) a.findViewById(R.id.edtext_user)).getText().toString());
        assertNotNull((Button) a.findViewById(R.id.btn_shortcut));
    }

    @Test
    public void newCustomSkinOpensWithDetailHiddenAndAsksForAnImage() {
        Intent in = new Intent().putExtra("direction", Configuration.ORIENTATION_PORTRAIT).putExtra("isnew", true);
        CNeoCustomImage a = open(CNeoCustomImage.class, in);
        assertTrue(a.findViewById(R.id.BaseImageView) instanceof CCIImageView);
        assertTrue(a.findViewById(R.id.OptionScrollView) instanceof ScrollView);
        assertEquals(View.GONE, a.findViewById(R.id.do_seek_image_trans).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.TVSetTheme).getVisibility());

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CCIImageList.class.getName(), next.getComponent().getClassName());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, next.getIntExtra("direction", 0));
    }

    @Test
    public void imageListShowsAGrid() {
        CCIImageList a = open(CCIImageList.class, new Intent().putExtra("direction", 1));
        assertNotNull(((GridView) a.findViewById(R.id.ImgGridView)).getAdapter());
    }

    @Test
    public void orientationAndImageMenusListTheirChoices() {
        CNeoSelectDirection d = open(CNeoSelectDirection.class, new Intent().putExtra("launchnew", false));
        assertEquals(2, d.getListView().getAdapter().getCount());
        assertEquals(android.R.id.list, d.getListView().getId());

        CNeoSelectImageMain m = open(CNeoSelectImageMain.class,
                new Intent().putExtra("direction", Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(2, m.getListView().getAdapter().getCount());
    }

    @Test
    public void skinAdvertiseShowsItsLayout() {
        CSkinAdvertise a = open(CSkinAdvertise.class, null);
        assertNotNull(a.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
