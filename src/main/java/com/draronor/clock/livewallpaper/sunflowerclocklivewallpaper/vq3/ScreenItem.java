package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

/**
 * Holds a drawable resource id that is fixed at construction.
 */
public class ScreenItem {

    public int getDrawableId() {
        return drawableId;
    }

    final int drawableId;

    public ScreenItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
