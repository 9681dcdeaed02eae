package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    @Test
    public void createsItsEngineAndDrawsNothingWithoutACanvas() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof LiveWallpaperService.ClockEngine);
        // An engine that is not attached has no surface to draw on.
        engine.onVisibilityChanged(true);
    }
}
