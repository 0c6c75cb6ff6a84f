package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start (keyboard by input type, enter label by imeOptions) and voice input. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    /**
     * The shared application context; its shadow records started activities and broadcasts, and
     * its package manager resolves the recognizer.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** The service moved to a new editor, as the system does when another field takes focus. */
    private static EditText startOn(TestHost.Session s, int inputType, int imeOptions) {
        // Finishing the view and then the input, in that order, matches a focus change, so the
        // service tears down its state before the next start.
        s.service.onFinishInputView(true);
        s.service.onFinishInput();
        EditText editor = new EditText(APP);
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.editor";
        // The real EditText supplies the connection, so text the service commits lands in the
        // editor this method returns.
        InputConnection ic = editor.onCreateInputConnection(info);
        // doStartInput is not public, so it is called by reflection; false marks a fresh start
        // rather than a restart.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, s.service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        s.service.onStartInputView(info, false);
        // Runs anything the service posted during the start, such as a keyboard switch, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static CharSequence enterLabel(TestHost.Session s) {
        // The key with code 10 is the one whose label follows the editor's action.
        return s.key(10).label;
    }

    private static void installRecognizer() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.voice";
        ri.activityInfo.name = "com.example.voice.Recognizer";
        // With a resolve info registered for the speech action, the service finds a recognizer;
        // without one the voice key shows the not-found dialog instead.
        shadowOf(APP.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ri);
    }

    /** The recognizer's answer: the service's pending intent sent back with the spoken words. */
    private static void recognizerAnswers(Intent request, String... words) throws Exception {
        // The service asks for its result through a pending intent plus a bundle of its own
        // extras, and both are read back from the request.
        PendingIntent pending = request.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        Bundle extras = request.getBundleExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE);
        // The fill-in intent carries the service's bundle and the word list; send merges it into
        // the pending intent's base intent.
        Intent fillIn = new Intent().putExtras(extras)
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
        pending.send(APP, 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dlg, int button) {
        // The click's handling is posted, so the looper is idled for it to take effect.
        dlg.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachEditorGetsTheKeyboardOfItsInputTypeAndAnEnterLabelForItsAction() {
        TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        // The first session already starts on a plain text field with GO, the same pair the table
        // ends on.
        assertEquals(-1001, s.service.GetCurrentKeyboardMode());
        assertEquals("\uace0", enterLabel(s));

        // Each row holds an input type, IME options, the expected mode and the expected enter
        // label. The email row adds IME_FLAG_NO_ENTER_ACTION to GO and expects a label other than
        // GO's. The last row goes back to plain text, so switching back is checked as well as
        // switching away.
        Object[][] cases = {
            {InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE, -1003, "\uc644"},
            {InputType.TYPE_CLASS_PHONE, EditorInfo.IME_ACTION_NEXT, -1003, "\uc5d1"},
            {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_SEARCH, -1002, "\ub3cb"},
            {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, EditorInfo.IME_ACTION_SEND, -1002, "\uc13c"},
            {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_ENTER_ACTION, -1002, "\uc5d4"},
            {InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO, -1001, "\uace0"},
        };
        for (Object[] c : cases) {
            startOn(s, (Integer) c[0], (Integer) c[1]);
            // The message names the input type, so a failing row can be identified.
            assertEquals("mode for input type " + c[0], c[2], s.service.GetCurrentKeyboardMode());
            assertEquals("enter label for options " + c[1], c[3], enterLabel(s));
        }
        // The shown keyboard is the one the mode names: the English keyboard types letters.
        EditText url = startOn(s, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0);
        // Typing on the URI field puts the letters in as typed, with no composition.
        s.type("ab");
        assertEquals("ab", url.getText().toString());
        // The Hangul layout changed in the settings, the same field again: both rebuilt QWERTY pages carry its label.
        PreferenceManager.getDefaultSharedPreferences(s.service).edit().putString("select_han_por_mode", "17").commit();
        // The same broadcast the settings screen sends; it makes the service reread
        // select_han_por_mode.
        s.service.sendBroadcast(new Intent("SOFTKBD_ACTION").putExtra("Type", 2001).putExtra("PreferenceChange", "select_han_por_mode"));
        shadowOf(Looper.getMainLooper()).idle();
        startOn(s, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        // Key code -1 switches pages, so the label checked next is the other page's.
        s.tap(s.key(-1));
        assertEquals("\uace0", enterLabel(s));
    }

    @Test
    public void voiceKeyWithoutARecognizerTellsSo() {
        TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        // Sends key code -1007 straight to onKey with no key codes array, as the voice key press.
        s.service.onKey(-1007, null);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        assertEquals("VoiceSearch not found!", shadowOf(dlg).getMessage().toString());
        // No recognizer is registered, so nothing is started.
        assertEquals(null, shadowOf(APP).getNextStartedActivity());
    }

    @Test
    public void spokenWordIsChosenFromTheResultDialogAndEnteredThenListeningGoesOn() throws Exception {
        installRecognizer();
        TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        s.service.onKey(-1007, null);
        Intent request = shadowOf(APP).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // The request is started from a service context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((request.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        recognizerAnswers(request, "hello", "world");

        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        // There is one item per spoken word, in order, so item 1 is "world".
        assertEquals(2, shadowOf(dlg).getItems().length);
        shadowOf(dlg).clickOnItem(1);
        // The chosen word is committed with a trailing space, and the dialog then closes and a new
        // request is started.
        assertEquals("world ", s.text());
        assertFalse(dlg.isShowing());
        request = shadowOf(APP).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

        // Retry asks again without entering anything.
        recognizerAnswers(request, "again");
        // Here the positive button retries: nothing is committed and one more request is started.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("world ", s.text());
        assertNotNull(shadowOf(APP).getNextStartedActivity());
    }

    @Test
    public void voiceResultBroadcastIsEnteredInTheNextEditorWhichOffersToListenAgain() {
        installRecognizer();
        TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, 0);
        // Type 999 with "voice.result" delivers a result by broadcast; the service holds it until
        // the next input starts.
        APP.sendBroadcast(new Intent("SOFTKBD_ACTION").putExtra("Type", 999).putExtra("voice.result", "abc"));
        shadowOf(Looper.getMainLooper()).idle();

        EditText next = startOn(s, InputType.TYPE_CLASS_TEXT, 0);

        // The held text goes into the next editor with a trailing space, and a dialog shows it
        // with an offer to listen again.
        assertEquals("abc ", next.getText().toString());
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dlg).getMessage().toString().contains("abc"));
        click(dlg, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(APP).getNextStartedActivity().getAction());
        // The result is entered once: a further editor gets nothing.
        assertEquals("", startOn(s, InputType.TYPE_CLASS_TEXT, 0).getText().toString());
    }
}
