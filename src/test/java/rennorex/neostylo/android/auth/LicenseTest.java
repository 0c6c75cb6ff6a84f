/*
 * Creates the keyboard service through TestHost and reads its private licence fields by reflection
 * after each of two checks. One check is started by onCreate, and its result arrives on the main
 * looper. The other runs through a direct call to the service connection's onServiceConnected.
 * Both must leave initialisation done and authorisation refused.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both licence checks reach the keyboard service and leave it unauthorised (the stand-ins refuse). */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private CSoftKeyboard service;

    @Before
    public void createService() {
        service = TestHost.createService().get();
    }

    @Test
    public void storeLicenceCheckStartedByTheServiceIsRefused() throws Exception {
        // onCreate starts the check; its result is posted to the main thread's handler.
        shadowOf(Looper.getMainLooper()).idle();
        // mMarketAuthInit true shows that the check finished; mMarketAuth false is its refusal.
        assertEquals(true, field("mMarketAuthInit"));
        assertEquals(false, field("mMarketAuth"));
    }

    @Test
    public void armServiceRefusalSetsItsMessage() throws Exception {
        // The system answers a bind with onServiceConnected and the store service's binder.
        service.new ArmServiceConnection().onServiceConnected(new ComponentName("store.licence", "LicenceService"), new Binder());
        assertEquals(true, field("mMarketAuthInit"));
        assertEquals(false, field("mMarketAuth"));
        // The whole message doubles as the assertion text, so a failure shows what resMsg held.
        assertTrue((String) field("resMsg"), ((String) field("resMsg")).endsWith("(14)"));
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds fields declared on CSoftKeyboard itself, private ones included,
        // but not those of its superclasses.
        Field f = CSoftKeyboard.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(service);
    }
}
