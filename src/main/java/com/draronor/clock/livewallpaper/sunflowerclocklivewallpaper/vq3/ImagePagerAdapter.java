package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * ImagePagerAdapter class is derived from PagerAdapter class, it stores
 * ImageViews that are generated from the image resources and can
 * be viewed as a swipe view to navigate through the pictures.
 *
 */
class ImagePagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    /**
     * Static, so all instances share one list. Each constructor call replaces it, and every
     * adapter then uses the newest list.
     */
    private static ArrayList<Integer> images;

    /**
     * ImagePagerAdapter constructor, it just initialises the class members.
     *
     * @param context   A context of type Context.
     * @param images A list containing the list of images of type Integer.
     */

    public ImagePagerAdapter(Context context, ArrayList<Integer> images) {
        // The caller's list is kept by reference, not copied.
        ImagePagerAdapter.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Remove the page at the specified position.
     *
     * @param view     The container within which the page is removed.
     * @param position The position of the page in this adapter's collection
     * @param object   An object
     */

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {

        // object is the page view that instantiateItem returned.
        view.removeView((View) object);
    }

    /**
     * Get the number of items in the images collection.
     *
     * @return An integer that represents the number of items in images.
     */

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Create a view for the given position to show the image.
     *
     * @param view     The container within which the view is drawn.
     * @param position The position of the view in the images collection.
     * @return a view An ImageView that has the image of this adapter's
     * images[position] drawn on it.
     */

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        final View convertView = inflater.inflate(R.layout.slidingimages_layout,
                view, false);
        assert convertView != null;
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        imageView.setImageResource(images.get(position));
        // The page view doubles as the key object returned below. isViewFromObject depends on
        // that.
        view.addView(convertView, 0);
        return convertView;
    }


    /**
     * Return true or false if View is from Object.
     *
     * @return True if View And Object are equal else false.
     */

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    /**
     * No state is restored.
     */

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is saved.
     *
     * @return Always null.
     */

    @Override
    public Parcelable saveState() {
        // Nothing is saved, which matches restoreState ignoring its input.
        return null;
    }
}
