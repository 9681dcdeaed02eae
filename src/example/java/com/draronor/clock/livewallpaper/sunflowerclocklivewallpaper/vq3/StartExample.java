/*
 * Runs the app under Robolectric and writes three screenshots as PNGs: the start screen, the
 * settings screen and one wallpaper frame. It first serves the app list from the files under
 * stubs/server on a free local port and points ServerConfig at that server. The main looper is
 * driven by hand throughout, because Robolectric runs queued main-thread work only when told to.
 * The wallpaper frame is drawn straight through the engine's draw method onto an off-screen
 * bitmap, so no surface is involved.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import appsserver.AppsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, with the apps server stand-in, and saves what it
 * shows as PNGs under target/: the start screen, the settings and one frame of the wallpaper.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws IOException, InterruptedException {
        // Port 0 lets the system pick a free port, which the next line reads back. baseUrl is set
        // before any activity is created.
        HttpServer server = AppsServer.start(0, new File("stubs/server"));
        ServerConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();

        Activity main = Robolectric.setupActivity(MainActivity.class);
        // Each of the 40 rounds sleeps 50 ms of real time, so background threads can answer, and
        // then advances the looper clock 50 ms, so delayed posts run. Together this gives the
        // start screen about 2 s to fill in.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        save(draw(main.getWindow().getDecorView()), "start.png");
        save(draw(Robolectric.setupActivity(SettingPreferenceActivity.class).getWindow().getDecorView()),
                "settings.png");

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.ClockEngine engine = (LiveWallpaperService.ClockEngine) service.onCreateEngine();
        // The frame is sized like the settings screen. The engine scales the background to the
        // full canvas and the face to 60% of its width.
        Bitmap frame = Bitmap.createBitmap(SettingsFragment.screenWidth, SettingsFragment.screenHeight,
                Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        save(frame, "wallpaper.png");
        // stop(0) closes the server without waiting for open exchanges. It is reached only if
        // nothing above throws.
        server.stop(0);
    }

    private static Bitmap draw(View view) {
        // Idling first lets pending layout and fragment work finish. Otherwise the view may still
        // measure 0 × 0, and createBitmap rejects a zero size.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
