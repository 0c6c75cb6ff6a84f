/*
 * Takes the input view of a session started on a URI field, hands its calls to a recorder, and
 * checks what the view draws and which calls it makes. Touches are built as MotionEvents whose
 * times advance 10 ms each, so the view sees a real timed sequence. The recorder writes every
 * listener call as text in order, and each test compares that list with the expected one.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service's input view draws its keyboard and turns touches into listener calls. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardViewMTest {

    private CNeoKeyboardView view;
    private final List<String> calls = new ArrayList<>();
    private long time;

    @Before
    public void startOnAUriField() {
        // The URI variation picks the layout shown; tests then read keys from it rather than
        // assume positions.
        view = new TestHost.Session(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0).view;
        // From here on the view's listener calls go to the recorder.
        view.setOnKeyboardActionListener(new Recorder());
        time = SystemClock.uptimeMillis();
    }

    @Test
    public void inputViewDrawsTheCurrentKeyboard() {
        // The bitmap matches the view's size, so the whole keyboard is drawn off screen.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));

        Keyboard.Key key = key(0);
        Set<Integer> colours = new HashSet<>();
        for (int x = key.x; x < key.x + key.width; x++)
            for (int y = key.y; y < key.y + key.height; y++)
                colours.add(bmp.getPixel(x, y));
        // More than one colour inside a key shows that something, such as its label, was painted
        // over the background.
        assertTrue(colours.size() > 1);
    }

    @Test
    public void tapAtAKeysCentreSendsItsCode() {
        Keyboard.Key key = key(0);
        int code = key.codes[0];
        touch(MotionEvent.ACTION_DOWN, centreX(key), centreY(key));
        touch(MotionEvent.ACTION_UP, centreX(key), centreY(key));
        // A tap gives press, key and release in that order, each with the key's primary code.
        assertEquals(Arrays.asList("press " + code, "key " + code, "release " + code), calls);
    }

    @Test
    public void fastStrokeToTheRightIsASwipeNotAKey() {
        Keyboard.Key key = key(0);
        int y = centreY(key);
        touch(MotionEvent.ACTION_DOWN, centreX(key), y);
        // The finger moves right in 40-pixel steps, 10 ms apart, up to the edge; this is fast
        // enough that the release yields swipeRight and no key or release call.
        for (int x = centreX(key) + 40; x < view.getWidth(); x += 40)
            touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, view.getWidth() - 2, y);
        assertEquals(Arrays.asList("press " + key.codes[0], "swipeRight"), calls);
    }

    /** The first key with this code; 0 means the first letter key. */
    private Keyboard.Key key(int code) {
        for (Keyboard.Key k : view.getKeyboard().getKeys())
            if (code == 0 ? Character.isLetter(k.codes[0]) : k.codes[0] == code)
                return k;
        // Throws an AssertionError, so a layout without the key fails the test at once instead of
        // yielding null.
        throw new AssertionError("no key " + code);
    }

    private static int centreX(Keyboard.Key k) {
        return k.x + k.width / 2;
    }

    private static int centreY(Keyboard.Key k) {
        return k.y + k.height / 2;
    }

    private void touch(int action, int x, int y) {
        // The clock advances before each event so times always increase; the swipe test depends on
        // this for its speed.
        time += 10;
        MotionEvent me = MotionEvent.obtain(time, time, action, x, y, 0);
        view.onTouchEvent(me);
        // Each event is returned to the pool once the view has handled it.
        me.recycle();
    }

    private class Recorder implements KeyboardViewM.OnKeyboardActionListener {
        @Override public void onPress(int primaryCode) { calls.add("press " + primaryCode); }
        @Override public void onRelease(int primaryCode) { calls.add("release " + primaryCode); }
        @Override public void onKey(int primaryCode, int[] keyCodes) { calls.add("key " + primaryCode); }
        @Override public void onText(CharSequence text) { calls.add("text " + text); }
        @Override public void swipeLeft() { calls.add("swipeLeft"); }
        @Override public void swipeRight() { calls.add("swipeRight"); }
        @Override public void swipeDown() { calls.add("swipeDown"); }
        @Override public void swipeUp() { calls.add("swipeUp"); }
        /**
         * Drag calls record only the m argument.
         */
        @Override public void onDragKey(String s, String m, boolean b) { calls.add("drag " + m); }
    }
}
