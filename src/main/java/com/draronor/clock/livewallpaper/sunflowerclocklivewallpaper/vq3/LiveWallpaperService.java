/*
 * Provides the live wallpaper engine. Each ClockEngine reads the second-hand setting when created,
 * then, while visible, draws a frame and posts itself again one second later. It stops posting
 * when hidden or destroyed. The background and face bitmaps are static fields shared with the
 * settings screen, so a choice made there shows on the next frame. The engine loads them from the
 * "wallpaper" preferences only while they are still null.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * The live wallpaper: the chosen background with the chosen clock face and its hands, redrawn
 * every second while it is visible.
 */
public class LiveWallpaperService extends WallpaperService {

    /**
     * The background at screen size. The settings set it when it is chosen; the engine loads it
     * from the "wallpaper" preferences while it is null.
     */
    public static Bitmap backgroundBitmap;

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    /**
     * new Handler() binds to the looper of the thread that creates the engine, so every frame runs
     * on that thread.
     */
    class ClockEngine extends Engine {
        private final Handler handler = new Handler();
        private final ClockFace clockFace = new ClockFace();
        /**
         * A single Runnable instance lets removeCallbacks cancel exactly the pending frame.
         */
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The preference is read once, into a static shared with the settings screen. Later
            // changes reach a running engine through that static, not through this read.
            SettingsFragment.showSecondHand =
                    getSharedPreferences("wallpaper", MODE_PRIVATE).getBoolean("displayHandSec", false);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Cancelling first keeps at most one frame pending. Without it, a repeated visible
            // event would start a second chain of posts each second.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Without this, a pending frame would still run after the engine is gone.
            handler.removeCallbacks(drawRunner);
        }

        /**
         * Draws one frame on the surface, when it gives a canvas, and schedules the next while
         * the wallpaper is visible.
         */
        void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas returns null while there is no surface, as for an engine not attached to
            // the system. Nothing is drawn then, but the scheduling below still runs.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    // The finally block releases the surface even if draw throws, so the next
                    // lockCanvas is not left waiting on an unposted canvas.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Clears any frame queued meanwhile, so a direct call to drawFrame does not double the
            // frame rate.
            handler.removeCallbacks(drawRunner);
            if (isVisible()) {
                handler.postDelayed(drawRunner, 1000);
            }
        }

        /**
         * Bitmaps are built lazily and scaled once, to the size of the first canvas that needs
         * them. For a 300 × 500 canvas the background is 300 × 500 and the face 180 × 180. A later
         * canvas of another size reuses these as they are.
         */
        void draw(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            SharedPreferences prefs = getSharedPreferences("wallpaper", MODE_PRIVATE);
            if (backgroundBitmap == null) {
                // "background" is false once a gallery image is chosen; a missing file falls back
                // to the built-in background.
                Bitmap source = prefs.getBoolean("background", true)
                        ? null : BitmapFactory.decodeFile(prefs.getString("gallerybg", ""));
                if (source == null) {
                    // The stored int is used directly as a resource id, so it must name a drawable
                    // that decodes. R.drawable.bg1 is used when nothing is stored.
                    source = BitmapFactory.decodeResource(getResources(), prefs.getInt("selectbg", R.drawable.bg1));
                }
                backgroundBitmap = Bitmap.createScaledBitmap(source, width, height, false);
            }
            if (ClockFace.clockBitmap == null) {
                Bitmap face = BitmapFactory.decodeResource(getResources(),
                        prefs.getInt("theme", SettingsFragment.clockThemeIds[0]));
                // Both sides use 0.6 of the width, so the face stays square on a tall screen: a
                // width of 300 gives 180 × 180.
                ClockFace.clockBitmap = Bitmap.createScaledBitmap(face, (int) (width * 0.6F), (int) (width * 0.6F), false);
            }
            // A null source rect takes the whole bitmap and stretches it into the destination. The
            // canvas is filled even if the cached background was scaled for another size.
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, width, height), null);
            // A fresh Calendar each frame gives the current time in the default time zone.
            clockFace.draw(canvas, Calendar.getInstance(), SettingsFragment.showSecondHand);
        }
    }
}
