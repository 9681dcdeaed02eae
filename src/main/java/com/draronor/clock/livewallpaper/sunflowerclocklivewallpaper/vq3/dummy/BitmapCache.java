/*
 * An LRU cache of Bitmaps keyed by URL, which Volley's ImageLoader reads through getBitmap and
 * fills through putBitmap. Sizes are counted in kilobytes, so the constructor's limit is a
 * kilobyte budget.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        this(getDefaultCacheSize());
    }

    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * Gives half of maxMemory in kilobytes, for example 268435456 becomes 131072.
     */
    public static int getDefaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 2;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return calculateSize(key, value);
    }

    protected int calculateSize(String key, Bitmap value) {
        // A bitmap with 100 rows of 4000 bytes counts as 400000 / 1024 = 390 KB after integer
        // division.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
