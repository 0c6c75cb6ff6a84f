/*
 * Loads every keyboard XML resource through CNeoKeyboard under Robolectric and checks the keys
 * that other code looks up by code or by position: shift, space, enter and the first
 * keyboard-change key. On the 15-key Hangul layout it also checks the grid the drag input reads.
 * Layouts are found by reflecting over the generated R.xml fields, so a new XML file is checked
 * without being listed here.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The res/xml keyboards as CNeoKeyboard loads them and the engines and handlers read their codes. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutsTest {

    private static CNeoKeyboard load(int id) {
        return new CNeoKeyboard(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Returns the index of the first key whose primary code matches, in the order getKeys gives,
     * or -1 if none does.
     */
    private static int first(List<Keyboard.Key> keys, int code) {
        for (int i = 0; i < keys.size(); i++)
            if (keys.get(i).codes[0] == code)
                return i;
        return -1;
    }

    @Test
    public void everyLayoutHasTheKeysItsHandlersNeed() throws Exception {
        for (Field f : R.xml.class.getFields()) {
            String name = f.getName();
            // The method resource is not loaded as a keyboard.
            if (name.equals("method"))
                continue;
            CNeoKeyboard kb = load(f.getInt(null));
            List<Keyboard.Key> keys = kb.getKeys();
            // Shift: handleShift swaps the 2-set pages, the English pages toggle caps.
            boolean needsShift = name.contains("qwerty") || name.contains("eng_") || name.equals("custom_land");
            // Layouts whose names contain qwerty, eng_ or custom_land must have a shift key, and
            // all others must have none, so a shift key added elsewhere fails here.
            assertEquals(name, needsShift, kb.getShiftKeyIndex() >= 0);
            assertNotNull(name, kb.GetSpaceKey());
            assertEquals(name, 32, kb.GetSpaceKey().codes[0]);
            if (!name.equals("kbd_default_land_3r_user")) {
                int enter = first(keys, 10);
                assertTrue(name, enter >= 0);
                // Setting IME_ACTION_DONE relabels the enter key on the loaded keyboard, so its
                // label is read back from the same key list.
                kb.SetImeOptions(EditorInfo.IME_ACTION_DONE);
                assertEquals(name, "\uc644", keys.get(enter).label);
            }
            // The first -2 key anchors the bottom row that the arrow keys re-lay out.
            int change = first(keys, CNeoKeyboard.KEYCODE_KEYBOARD_CHANGE);
            // && binds before ||. Portrait default layouts other than user ones, plus Motorola and
            // Naragul, keep five keys from the first -2 key to the end; 4-row landscape layouts
            // other than user and han_1 keep six. Other layouts are not checked.
            if (name.startsWith("kbd_default_port_") && !name.endsWith("user") || name.equals("kbd_hangul_motorola")
                    || name.equals("kbd_hangul_naragul"))
                assertEquals(name, keys.size() - 5, change);
            else if (name.startsWith("kbd_default_land_4r_") && !name.endsWith("user") && !name.contains("han_1"))
                assertEquals(name, keys.size() - 6, change);
        }
    }

    @Test
    public void neo15KeysLieOnTheDragGrid() {
        // CNeoDragInput hanTable15, read row by row; the view is cut into 5 columns and 4 rows.
        String table = "ㄱㄴㄷㅏㅓㄹㅁㅂㅡㅣㅅㅇㅈㅗㅜ";
        CNeoKeyboard kb = load(R.xml.kbd_default_port_han_15);
        List<Keyboard.Key> keys = kb.getKeys();
        // Integer cell sizes: for a 500-pixel width each column is 100 wide, so a key centred at x
        // 250 falls in column 2.
        int cellW = kb.getMinWidth() / 5, cellH = kb.getHeight() / 4;
        for (int i = 0; i < 15; i++) {
            Keyboard.Key k = keys.get(i);
            assertEquals(table.charAt(i), k.codes[0]);
            // Key i must lie in column i % 5 and row i / 5; key 7, ㅂ, sits in column 2 of row 1.
            assertEquals(i % 5, (k.x + k.width / 2) / cellW);
            assertEquals(i / 5, (k.y + k.height / 2) / cellH);
        }
    }

}
