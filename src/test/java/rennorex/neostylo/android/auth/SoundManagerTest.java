/*
 * Turns sound on with style 2 on a newly created keyboard service and presses code 32. It then
 * reads the service's sound manager and that manager's SoundPool through reflection. Robolectric's
 * shadow shows that the space sound was played and the standard key sound was not.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound style 2: a key press plays the key's own sound through SoundManager. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    @Test
    public void spaceKeyPressPlaysTheSpaceSound() throws Exception {
        CSoftKeyboard service = TestHost.createService().get();
        service.GetDataManager().m_cData_Kbd_Setting.mSoundOn = true;
        service.GetDataManager().m_cData_Kbd_Setting.mSoundStyle = 2;

        // The press goes straight to the service, so no touch or input view takes part.
        service.onPress(32);

        Object soundManager = field(CSoftKeyboard.class, service, "mNeoSoundManager");
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.class, soundManager, "mSoundPool"));
        assertTrue(pool.wasResourcePlayed(R.raw.media_default_btn_spacebar));
        assertFalse(pool.wasResourcePlayed(R.raw.media_default_btn_standard));
    }

    /**
     * Only a field declared on type itself is found, not an inherited one. An absent name throws
     * NoSuchFieldException and fails the test.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
