/*
 * Checks that BitmapCache's default cache size, taken as kilobytes and multiplied by 1024, fits
 * within the JVM's maximum heap.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitmapCacheTest {

    @Test
    public void theDefaultSizeInKilobytesFitsInTheHeap() {
        // sizeOf weighs each logo in kilobytes.
        assertTrue(BitmapCache.getDefaultCacheSize() * 1024L <= Runtime.getRuntime().maxMemory());
    }
}
