/*
 * Reads each Skin style through the KeyboardViewM styleable and checks it by array position, the
 * way the keyboard reads it. It pins the styleable's length and some positions. For every skin it
 * then requires the listed drawables, opaque text colours, flag 93 set and no layout slots, and it
 * checks that the key drawable changes when pressed. Across all skins, the background colour and
 * the key drawable must both differ.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Skin* styles as CSoftKeyboard.SetSkin reads them: positions in KeyboardViewM, not attr ids. */
@RunWith(RobolectricTestRunner.class)
public class SkinStylesTest {
    /**
     * Every skin style, including the custom and custom sample styles, must pass the same checks.
     */
    private static final int[] SKINS = { R.style.SkinDefault, R.style.SkinCandy, R.style.SkinBlue, R.style.SkinBlack,
            R.style.SkinChristMas, R.style.SkinCustom, R.style.SkinCustomSample };
    /** Drawn with no null check (or nothing is drawn without them): 1 and 95 keyboard, 21-26, 32, 39, 43, 44 candidate bar, 89, 92 popups. */
    private static final int[] IMAGES = { 1, 21, 22, 23, 24, 25, 26, 32, 39, 43, 44, 89, 92, 95 };
    /** Text colours whose default would be 0, i.e. transparent. */
    private static final int[] COLOURS = { 40, 41, 42, 90, 96, 97, 98, 99, 100 };

    @Test
    public void styleableKeepsTheSwitchPositions() {
        // The positions are indices into this array, so adding or reordering attributes shifts
        // them and these checks fail.
        assertEquals(155, R.styleable.KeyboardViewM.length);
        assertEquals(0, R.styleable.KeyboardViewM_kbdViewStyle);
        assertEquals(12, R.styleable.KeyboardViewM_aspDotColor);
        assertEquals(88, R.styleable.KeyboardViewM_optionMenuCell);
        assertEquals(101, R.styleable.KeyboardViewM_layoutHan15);
        assertEquals(154, R.styleable.KeyboardViewM_layoutQwlandUser);
    }

    @Test
    public void everySkinSetsWhatSetSkinDrawsAndLooksItsOwn() {
        Set<Integer> backgrounds = new HashSet<>();
        Set<Integer> keys = new HashSet<>();
        for (int style : SKINS) {
            TypedArray values = RuntimeEnvironment.getApplication().obtainStyledAttributes(style, R.styleable.KeyboardViewM);
            Set<Integer> reached = new HashSet<>();
            // getIndex lists only the positions the style itself defines, so a position left to
            // its default is not in reached.
            for (int i = 0; i < values.getIndexCount(); i++)
                reached.add(values.getIndex(i));
            for (int pos : IMAGES) {
                assertTrue("position " + pos, reached.contains(pos));
                // A position that is set but does not resolve to a drawable gives null here.
                assertNotNull("position " + pos, values.getDrawable(pos));
            }
            for (int pos : COLOURS)
                assertNotEquals("position " + pos, 0, Color.alpha(values.getColor(pos, 0)));
            assertTrue(values.getBoolean(93, false));
            // Positions 101 to 154 are layout slots, and a skin must set none of them.
            for (int pos = 101; pos < 155; pos++)
                assertFalse("layout slot " + pos, reached.contains(pos));

            Drawable key = values.getDrawable(1);
            Drawable normal = key.getCurrent();
            // setState returns true only when the state change alters the drawable, and the
            // pressed state must show a different current drawable.
            assertTrue(key.setState(new int[] { android.R.attr.state_pressed }));
            assertNotSame(normal, key.getCurrent());

            backgrounds.add(values.getColor(94, 0));
            keys.add(values.getResourceId(1, 0));
            // After recycle the array must not be read, so everything needed is taken from it
            // first.
            values.recycle();
        }
        // One distinct background colour and one distinct key drawable id per skin.
        assertEquals(SKINS.length, backgrounds.size());
        assertEquals(SKINS.length, keys.size());
    }
}
