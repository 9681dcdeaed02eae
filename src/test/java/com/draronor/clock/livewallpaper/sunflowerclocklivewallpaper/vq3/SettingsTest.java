/*
 * Exercises the settings screen under Robolectric with native graphics, so preference icons and
 * the shared bitmaps can be checked pixel by pixel against the drawables they came from. Each test
 * opens a fresh SettingPreferenceActivity, then reads back the "wallpaper" preferences and the
 * statics that LiveWallpaperService and ClockFace draw from. Results for the gallery pick and the
 * crop are fed in by hand through the activity shadow or onActivityResult, since no picker or crop
 * activity runs.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private SettingPreferenceActivity activity;
    private SettingsFragment settings;
    private SharedPreferences prefs;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(SettingPreferenceActivity.class);
        // idle runs the activity's fragment transaction, so findFragmentById below finds
        // SettingsFragment.
        idle();
        // Looked up through the platform fragment manager, the one the activity added it with.
        settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.mainContent);
        prefs = activity.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String key) {
        Preference preference = settings.findPreference(key);
        // idle afterwards runs the dialogs and fragment transactions the click posts.
        preference.performClick(settings.getPreferenceScreen());
        idle();
    }

    private static int colourOf(Preference preference) {
        // The icon must be a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap icon = ((BitmapDrawable) preference.getIcon()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private int colourOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void opensWithItsPreferences() {
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        for (String key : new String[]{"theme", "bg", "fromGallery", "checkboxPref"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    @Test
    public void pickingAThemeStoresItAndSetsTheClockFace() {
        Preference theme = settings.findPreference("theme");
        click("theme");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // One row for each of the 12 themes.
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // No theme is stored yet, so the first row is the checked one.
        assertTrue(((CheckedTextView) row.findViewById(R.id.check)).isChecked());
        View other = list.getAdapter().getView(4, null, list);
        assertFalse(((CheckedTextView) other.findViewById(R.id.check)).isChecked());
        assertNotNull(((ImageView) other.findViewById(R.id.image)).getDrawable());

        // Row 4 is the fifth theme, clock5, as the next assertions show.
        list.performItemClick(other, 4, 4);
        idle();
        assertEquals(R.drawable.clock5, prefs.getInt("theme", 0));
        assertEquals(colourOf(R.drawable.clock5), colourOf(theme));
        // The face is rebuilt at 60% of the screen width as soon as the theme changes.
        assertEquals((int) (SettingsFragment.screenWidth * 0.6F), ClockFace.clockBitmap.getWidth());
        // The row click closed the dialog itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickBackground() {
        // The background grid replaces the settings with its own title. Picking row 4 stores bg5
        // and marks the built-in background, rebuilds the shared background at screen height, and
        // restores the Settings title and icon.
        assertEquals("Select Background", activity.getSupportActionBar().getTitle());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        idle();
        assertEquals(R.drawable.bg5, prefs.getInt("selectbg", 0));
        assertTrue(prefs.getBoolean("background", false));
        assertEquals(SettingsFragment.screenHeight, LiveWallpaperService.backgroundBitmap.getHeight());
        assertEquals(colourOf(R.drawable.bg5), LiveWallpaperService.backgroundBitmap.getPixel(0, 0));
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        assertEquals(colourOf(R.drawable.bg5), colourOf(settings.findPreference("bg")));
    }

    @Test
    public void builtInBackgroundOnlineAfterTheAdFails() {
        click("bg");
        // Online, a dialog was shown for the ad and is already closed once click's idle returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickBackground();
    }

    @Test
    public void builtInBackgroundOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click("bg");
        // Offline, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        pickBackground();
    }

    private Intent pickImage() {
        click("fromGallery");
        // Request code 2. The started intent carries the ACTION_PICK intent in EXTRA_INTENT
        // instead of being it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return pick.intent;
    }

    /** Writes an 11:18 crop of one colour, as a crop activity would. */
    private static void writeCrop(File output, int colour) throws IOException {
        // 110 × 180 keeps the 11:18 shape with a single colour.
        Bitmap cropped = Bitmap.createBitmap(110, 180, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void galleryBackgroundIsCroppedAndStored() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // After a picked image, the settings start the crop with request code 3 on the same uri,
        // writing to clock_profile.jpg.
        shadowOf(activity).receiveResult(pickImage(), Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        File output = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        assertEquals("clock_profile.jpg", output.getName());

        writeCrop(output, 0xFF00FF00);
        // The crop result carries no data, so the settings read the output file instead.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(output.getAbsolutePath(), prefs.getString("gallerybg", ""));
        // false marks a gallery image as the background, not a built-in one.
        assertFalse(prefs.getBoolean("background", true));
        assertEquals(0xFF00FF00, colourOf(settings.findPreference("fromGallery")));
        assertEquals(0xFF00FF00, LiveWallpaperService.backgroundBitmap.getPixel(0, 0));
    }

    @Test
    public void aCropResultReachesASettingsScreenMadeAnew() throws Exception {
        // This screen did not start the crop, as after a rotation. An empty picture shows nothing.
        File output = new File(Environment.getExternalStorageDirectory(), "clock_profile.jpg");
        output.getParentFile().mkdirs();
        // An empty file first: that result must neither throw nor store anything. The real crop
        // written next must then be stored.
        new FileOutputStream(output).close();
        settings.onActivityResult(3, Activity.RESULT_OK, null);
        writeCrop(output, 0xFF0000FF);
        settings.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(output.getAbsolutePath(), prefs.getString("gallerybg", ""));
        assertEquals(0xFF0000FF, colourOf(settings.findPreference("fromGallery")));
    }

    @Test
    public void galleryWithoutACropActivitySaysSo() {
        Intent pick = pickImage();
        // Turned on after the pick, so that only the crop intent fails to resolve, and a toast
        // appears instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("Whoops - your device doesn't support the crop action!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondHandCheckboxStoresItAndAsksForAnAd() {
        CheckBoxPreference checkbox = (CheckBoxPreference) settings.findPreference("checkboxPref");
        click("checkboxPref");
        assertTrue(checkbox.isChecked());
        assertTrue(prefs.getBoolean("displayHandSec", false));
        assertTrue(SettingsFragment.showSecondHand);
        click("checkboxPref");
        assertFalse(prefs.getBoolean("displayHandSec", true));
        assertFalse(SettingsFragment.showSecondHand);
        // Two clicks mean two changes, and each change logs one "ad requested" line.
        int adRequests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsManager")) {
            adRequests += item.msg.startsWith("ad requested") ? 1 : 0;
        }
        assertEquals(2, adRequests);
    }
}
