/*
 * Checks the wallpaper engine by drawing into a 300 × 500 bitmap instead of a surface, with native
 * graphics so pixels can be read back. The bitmaps and the second-hand flag are statics, so each
 * test clears them first. Otherwise a face or background cached by an earlier test would be drawn
 * instead of the one the preferences name. Colours are compared at drawable centres, and on the
 * face at a point the hour and minute hands cannot reach.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    private LiveWallpaperService service;
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        // Clearing the statics makes draw load both bitmaps from the preferences again.
        LiveWallpaperService.backgroundBitmap = null;
        ClockFace.clockBitmap = null;
        SettingsFragment.showSecondHand = false;
        service = Robolectric.setupService(LiveWallpaperService.class);
        prefs = service.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    private Bitmap frame() {
        LiveWallpaperService.ClockEngine engine = (LiveWallpaperService.ClockEngine) service.onCreateEngine();
        // setupService does not create engines, so onCreate is called by hand to read
        // displayHandSec into SettingsFragment.showSecondHand.
        engine.onCreate(engine.getSurfaceHolder());
        // A width of 300 gives a 180 px face with radius 90, centred at (150, 250).
        Bitmap frame = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        return frame;
    }

    private int colourOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Above the centre, beyond the hour and minute hands' reach. */
    private static int faceAboveCentre(Bitmap frame) {
        // 0.85 × 90 truncates to 76, so the point is (150, 174). It is beyond the minute hand's
        // 67.5 px plus its round cap, yet still inside the 90 px face.
        return frame.getPixel(150, 250 - (int) (0.85f * 90));
    }

    @Test
    public void createsItsEngineAndDrawsNothingWithoutACanvas() {
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof LiveWallpaperService.ClockEngine);
        // An engine that is not attached has no surface to draw on.
        engine.onVisibilityChanged(true);
    }

    @Test
    public void drawsTheSavedBuiltInBackgroundAndFace() {
        // apply() updates the in-memory preferences at once, so the engine sees these values.
        prefs.edit().putInt("selectbg", R.drawable.bg3).putInt("theme", R.drawable.clock5).apply();
        Bitmap frame = frame();
        // (2, 2) is near the corner, far from the centred face, so only the background shows
        // there.
        assertEquals(colourOf(R.drawable.bg3), frame.getPixel(2, 2));
        assertEquals(colourOf(R.drawable.clock5), faceAboveCentre(frame));
        // 300 × 0.6 = 180.
        assertEquals(180, ClockFace.clockBitmap.getWidth());
    }

    @Test
    public void drawsTheSavedGalleryBackground() throws Exception {
        File picture = new File(service.getFilesDir(), "picture.png");
        // A single-colour picture means any pixel of the stretched background must be cyan.
        Bitmap source = Bitmap.createBitmap(11, 18, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putBoolean("background", false).putString("gallerybg", picture.getPath())
                .putInt("theme", R.drawable.clock9).apply();
        Bitmap frame = frame();
        assertEquals(Color.CYAN, frame.getPixel(2, 2));
        assertEquals(colourOf(R.drawable.clock9), faceAboveCentre(frame));
    }

    @Test
    public void handsFollowTheTime() {
        // Setting the face directly skips the engine. The 200 × 200 white face gives radius 100,
        // centre (100, 100) and a hour hand 50 px long.
        ClockFace.clockBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ClockFace.clockBitmap.eraseColor(Color.WHITE);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.MINUTE, 0);
        // At 3:00 the hour hand lies at 90°, reaching from (100, 100) to (150, 100). So (140, 100)
        // is black and the mirror point (60, 100) stays white. At 9:00 (270°) the two points swap.
        time.set(Calendar.HOUR, 3);
        Bitmap three = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new ClockFace().draw(new Canvas(three), time, false);
        time.set(Calendar.HOUR, 9);
        Bitmap nine = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new ClockFace().draw(new Canvas(nine), time, false);

        assertEquals(Color.BLACK, three.getPixel(140, 100));
        assertEquals(Color.WHITE, three.getPixel(60, 100));
        assertEquals(Color.BLACK, nine.getPixel(60, 100));
        assertEquals(Color.WHITE, nine.getPixel(140, 100));
        // The minute hand points at twelve in both.
        assertEquals(Color.DKGRAY, three.getPixel(100, 40));
        // The minute hand is 75 px long, so (100, 40), 60 px above the centre, lies on it.
        assertEquals(Color.DKGRAY, nine.getPixel(100, 40));
    }

    private static boolean hasRed(Bitmap frame) {
        // Every pixel is scanned, because the second hand's angle depends on the current second.
        // It is only 2.25 px wide for this face.
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                if (frame.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void secondHandShowsOnlyWhenSwitchedOn() {
        // The first frame uses the default of false. The second call builds a new engine, whose
        // onCreate reads the updated preference.
        assertFalse(hasRed(frame()));
        prefs.edit().putBoolean("displayHandSec", true).apply();
        assertTrue(hasRed(frame()));
    }
}
