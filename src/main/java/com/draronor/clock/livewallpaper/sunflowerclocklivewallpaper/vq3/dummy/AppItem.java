/*
 * Plain holder for one list entry: title, image address, link, and an int type that AppListAdapter
 * uses as the view type (1 for an app row, 2 for an ad row).
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

public class AppItem {

    private String title;
    private String imageUrl;
    private String link;
    private int type;

    String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }
}
