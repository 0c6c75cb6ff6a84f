/*
 * Drives the keyboard under Robolectric from system properties, running as a JUnit test. It first
 * writes the prefs property into the default shared preferences. It then either types the keys
 * property through a TestHost.Session or opens the activity named by screen. Either way it renders
 * the resulting window into a PNG file and prints its path. The preferences are committed before
 * the session or activity is built.
 */
package rennorex.neostylo.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, not a test: starts the keyboard in its host (Robolectric) and shows it working.
 *
 *   mvn -B -ntp -q test -Dtest=StartKeyboard -Dkeys='ㅇㅇㅏㄴ{32}{-2}{-2}hi' [-Dprefs=key=value,...] [-Dpng=path]
 *
 * stores the settings, types the keys by touching them in the keyboard window, prints the editor's
 * text and writes a PNG of the keyboard window. Each character of -Dkeys is the key with that code;
 * {n} is the key with code n ({-2} keyboard change, {32} space, {-5} backspace). With -Dscreen=ClassName (e.g.
 * CNeoKeyboardSettings) it opens that activity instead and writes a PNG of its window.
 */
@RunWith(RobolectricTestRunner.class)
public class StartKeyboard {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        // The default path is named after the screen: -Dscreen=CNeoKeyboardSettings gives
        // target/CNeoKeyboardSettings.png, and no screen gives target/keyboard.png.
        String png = System.getProperty("png", "target/" + (screen.isEmpty() ? "keyboard" : screen) + ".png");
        // The settings, as the settings screen stores them: booleans for the check boxes, strings for the lists.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // An empty prefs property splits into one empty string, which is skipped. Each entry
        // splits at its first '=' only, so a=b=c stores "b=c" under a. Every non-empty entry needs
        // an '='.
        for (String pref : System.getProperty("prefs", "").split(",")) {
            String[] keyValue = pref.split("=", 2);
            if (keyValue[0].isEmpty())
                continue;
            // Only the exact strings true and false become booleans; anything else, numbers
            // included, is stored as a string.
            if (keyValue[1].equals("true") || keyValue[1].equals("false"))
                prefs.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
            else
                prefs.putString(keyValue[0], keyValue[1]);
        }
        // commit writes synchronously, so the values are stored before the service or activity
        // below is created.
        prefs.commit();
        Bitmap bitmap;
        if (screen.isEmpty()) {
            TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
            String keys = System.getProperty("keys", "");
            for (int i = 0; i < keys.length(); i++) {
                // A plain character's code is its UTF-16 value.
                int code = keys.charAt(i);
                // For "{-2}h", '{' at 0 and '}' at 3 give code -2 and i = 3, so the loop's i++
                // resumes at 'h'. A '{' with no '}' makes end -1, and substring throws.
                if (code == '{') {
                    int end = keys.indexOf('}', i);
                    code = Integer.parseInt(keys.substring(i + 1, end));
                    i = end;
                }
                // key throws AssertionError when the keyboard showing at that moment has no key
                // with the code. Each code must therefore be on the keyboard the earlier keys left
                // showing.
                s.tap(s.key(code));
            }
            System.out.println("text: " + s.text());
            bitmap = s.draw();
        } else {
            // The class is looked up in this test's package. asSubclass throws ClassCastException
            // unless it is an Activity.
            Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
            // The extras the screens' onCreate read (each reads only its own).
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("key.codes[0]", (int) 'a').putExtra("SI.Count", 1)
                    .putExtra("Index_SI0", "안녕하세요").putExtra("key.label", "a").putExtra("key.text", "hello")
                    .putExtra("direction", 1).putExtra("isnew", true).putExtra("launchnew", false);
            // setup takes the activity through create, start, resume and visible, so its decor
            // view exists before it is measured.
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            View view = a.getWindow().getDecorView();
            // The decor view is measured and laid out by hand at the display size. With width or
            // height 0, createBitmap below would throw.
            view.measure(MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().heightPixels, MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            System.out.println("screen: " + a.getClass().getName());
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        File file = new File(png).getAbsoluteFile();
        // The result of mkdirs is not checked, so a failure shows up only when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + file);
    }
}
