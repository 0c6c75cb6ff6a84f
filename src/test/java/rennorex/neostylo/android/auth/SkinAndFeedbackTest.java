package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** Skins (built-in and custom) on the running keyboard, and key feedback (sound, vibration). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SkinAndFeedbackTest.SoundEffects.class)
public class SkinAndFeedbackTest {
    /** AudioManager as the system's: records the key sound effects played. */
    @Implements(AudioManager.class)
    public static class SoundEffects extends ShadowAudioManager {
        /**
         * Static so the shadow and the test share it; it outlives a single test, so a test that
         * reads it clears it first.
         */
        static final List<Integer> played = new ArrayList<>();
        @Implementation
        public void playSoundEffect(int effectType, float volume) {
            // Only the effect type is recorded; the volume is ignored.
            played.add(effectType);
        }
    }

    /** The media store's image table: one image on external storage. */
    public static class Images extends ContentProvider {
        /**
         * Set by the test before use; every query answers with this one path.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever the selection, returns exactly one row with the requested columns: DATA holds
         * path, SIZE holds 1000 and every other column holds 1.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                        : MediaStore.Images.Media.SIZE.equals(projection[i]) ? 1000 : 1;
            c.addRow(row);
            return c;
        }
        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The default skin's background above a key. */
    private static final int DEFAULT_BACK = 0xff585858;

    /**
     * JUnit makes a new instance for each test method, so every test gets its own session.
     */
    private final TestHost.Session s = new TestHost.Session(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);

    private void setPreference(String key, String value) {
        // commit writes synchronously, before the broadcast is handled.
        PreferenceManager.getDefaultSharedPreferences(s.service).edit().putString(key, value).commit();
        s.service.sendBroadcast(new Intent("SOFTKBD_ACTION").putExtra("Type", 2001).putExtra("PreferenceChange", key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap drawn(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void builtInSkinsRepaintKeysBackgroundAndCandidateBar() {
        CNeoCandidateView bar = s.service.GetNeoCandidateView();
        // The key with code 12593 is the one these tests sample and tap.
        Keyboard.Key k = s.key(12593);
        Set<Integer> keys = new HashSet<>(), backs = new HashSet<>(), bars = new HashSet<>();
        // Skin values 1 to 5 are the built-in skins.
        for (int skin = 1; skin <= 5; skin++) {
            setPreference("select_skin", String.valueOf(skin));
            // The bar is measured and laid out by hand, at the keyboard's width and 60 px tall, so
            // it has a size to draw into.
            bar.measure(View.MeasureSpec.makeMeasureSpec(s.view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, s.view.getWidth(), 60);
            Bitmap kb = drawn(s.view);
            // The first sample is 5 px in from the key's bottom-left corner, on the key face; the
            // second is 1 px below the key's top edge, at its centre.
            keys.add(kb.getPixel(k.x + 5, k.y + k.height - 5));
            backs.add(kb.getPixel(k.x + k.width / 2, k.y + 1));
            bars.add(drawn(bar).getPixel(2, 2));
        }
        // Five distinct colours in each set means every skin paints keys, background and bar
        // differently.
        assertEquals(5, keys.size());
        assertEquals(5, backs.size());
        assertEquals(5, bars.size());
    }

    @Test
    public void customSkinMadeInTheEditorIsUsedByTheKeyboard() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File photo = new File(dir, "photo.png");
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Images.path = photo.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY sends the image list's queries to Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        PreferenceManager.getDefaultSharedPreferences(s.service).edit().putString("select_skin", "100").commit();

        // Walks the chain of direction list, image menu, editor and image list, building each from
        // the intent the one before it started.
        Activity direction = Robolectric.buildActivity(CNeoSelectDirection.class,
                new Intent().putExtra("launchnew", false)).setup().get();
        ((ListActivity) direction).getListView().performItemClick(null, 0, 0);
        Activity menu = Robolectric.buildActivity(CNeoSelectImageMain.class,
                shadowOf(direction).getNextStartedActivity()).setup().get();
        ((ListActivity) menu).getListView().performItemClick(null, 0, 0);
        Intent edit = shadowOf(menu).getNextStartedActivity();
        CNeoCustomImage editor = Robolectric.buildActivity(CNeoCustomImage.class, edit).setup().get();
        // The editor asks for an image for a result, and the list activity is built from that same
        // intent.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        CCIImageList list = Robolectric.buildActivity(CCIImageList.class, pick).setup().get();
        // The platform requeries an activity's managed cursors when the user comes back to it.
        for (Cursor managed : shadowOf(list).getManagedCursors())
            assertFalse(managed.isClosed());
        GridView grid = list.findViewById(R.id.ImgGridView);
        // Clicking the first cell picks the single row Images returned and sets the list's result.
        grid.performItemClick(null, 0, 0);
        // The list's result code and intent are handed to the editor as its result for the pick
        // request.
        shadowOf(editor).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Item 2 of the dialog that follows picks the button theme, which the saved name below
        // ties to ck_sample_1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        editor.findViewById(R.id.ButtonSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new CIData(true) reads back what Save wrote, not the editor's copy.
        CIData saved = new CIData(true);
        assertEquals("ck_sample_1", saved.GetData(Configuration.ORIENTATION_PORTRAIT).mButtonDrawableName);
        assertTrue(saved.IsExistCustomImageFile(Configuration.ORIENTATION_LANDSCAPE));
        // The keyboard now shows the red photo behind keys of the chosen theme.
        Keyboard.Key k = s.key(12593);
        Bitmap kb = drawn(s.view);
        int back = kb.getPixel(k.x + k.width / 2, k.y + 1);
        // Red must exceed green by more than 40 at the background sample, so the photo shows
        // there; the hex value is the failure message.
        assertTrue(Integer.toHexString(back), Color.red(back) - Color.green(back) > 40);
        // A JPEG cut off after 10 bytes is not loaded: Save refuses it and the keyboard keeps the photo.
        File broken = new File(dir, "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F'});
        }
        Images.path = broken.getAbsolutePath();
        // The editor is rebuilt from the same edit intent, so this is a second edit of the saved
        // skin.
        editor = Robolectric.buildActivity(CNeoCustomImage.class, edit).setup().get();
        pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        list = Robolectric.buildActivity(CCIImageList.class, pick).setup().get();
        ((GridView) list.findViewById(R.id.ImgGridView)).performItemClick(null, 0, 0);
        shadowOf(editor).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        editor.findViewById(R.id.ButtonSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image Not Loaded!", ShadowToast.getTextOfLatestToast());
        // The pixel is unchanged, so the refused save left the skin as it was.
        assertEquals(back, drawn(s.view).getPixel(k.x + k.width / 2, k.y + 1));
        // Switching to skin 1 must bring back the default background.
        setPreference("select_skin", "1");
        assertEquals(DEFAULT_BACK, drawn(s.view).getPixel(k.x + k.width / 2, k.y + 1));
    }

    /** A touch event with one pointer per (x, y) pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Floats are read in pairs; an odd trailing value is dropped by the integer division.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 to n-1 match the array positions that the pointer actions address by
            // index.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, no meta or button state, x and y precision 1, and no device, edge
        // flags, source or flags.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void customSkinEditorDrawsWithoutItsButtonImageAndKeepsADragThatAPinchFollows() throws Exception {
        // A skin saved earlier: its picture, 400x600, and a button image this build lacks.
        CIData data = new CIData(true);
        // Creates the data folder the picture is written into.
        data.CheckSDCardFolder();
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(data.GetNeoStyloDataFolderPath(),
                data.GetCustomOrgImageFileName(Configuration.ORIENTATION_PORTRAIT)))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The button image named here has no drawable in this build.
        data.GetData(Configuration.ORIENTATION_PORTRAIT).mButtonDrawableName = "ck_sample_11";
        data.Save();
        CNeoCustomImage editor = Robolectric.buildActivity(CNeoCustomImage.class, new Intent()
                .putExtra("direction", Configuration.ORIENTATION_PORTRAIT).putExtra("isnew", false)).setup().get();
        View image = editor.findViewById(R.id.BaseImageView);
        // The preview draws the picture without keys instead of throwing.
        drawn(image);

        // Drag up 60 px, then a second finger joins and spreads 100 px further: zoom 1.0 + 0.1.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 40));
        // The second pointer joins at index 1, 100 px right of the first; the move that follows
        // takes it to 360, 100 px further.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 40, 260, 40));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 40, 360, 40));
        // The second finger lifts first, so the final ACTION_UP carries only the first pointer.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 40, 360, 40));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 40));
        // Save keeps the drag shown when the pinch began, which the next touch no longer undoes.
        editor.findViewById(R.id.ButtonSave).performClick();
        CIData.InfoData saved = new CIData(true).GetData(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(1.1f, saved.mZoom, 0.001f);
        // mMoveY is the first finger's drag, 100 - 40 = 60.
        assertEquals(60, saved.mMoveY);
    }

    @Test
    public void vibrationFollowsTheSetting() {
        Keyboard.Key k = s.key(12593);
        // After "3" a tap must vibrate for 30 ms; after "1" it must not vibrate.
        setPreference("vibrate_setting", "3");
        s.tap(k);
        ShadowVibrator vib = shadowOf((Vibrator) s.service.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(30, vib.getMilliseconds());
        setPreference("vibrate_setting", "1");
        // Clears the recorded duration, so the next check sees only the second tap.
        ShadowVibrator.reset();
        s.tap(k);
        assertEquals(0, vib.getMilliseconds());
    }

    @Test
    public void keySoundsPlayThroughAudioManagerUnlessTheRingerIsSilent() {
        SoundEffects.played.clear();
        // The letter, space and delete keys must give the standard, spacebar and delete effects,
        // in that order.
        s.tap(s.key(12593));
        s.tap(s.key(32));
        s.tap(s.key(-5));
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_SPACEBAR,
                AudioManager.FX_KEYPRESS_DELETE), SoundEffects.played);

        AudioManager am = (AudioManager) s.service.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The ringer change is broadcast as well, since the service's sound behaviour is only
        // checked after that broadcast.
        s.service.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        s.tap(s.key(32));
        // Still three, so the space tap in silent mode played nothing.
        assertEquals(3, SoundEffects.played.size());
    }
}
