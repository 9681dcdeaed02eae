package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

/**
 * Holds a screen position that is fixed at construction.
 */
public class ScreenItem {

    public int getIndex() {
        return index;
    }

    final int index;

    public ScreenItem(int index) {
        this.index = index;
    }
}
