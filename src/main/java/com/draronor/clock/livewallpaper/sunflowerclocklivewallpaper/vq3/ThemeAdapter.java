package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * ThemeAdapter.java: Class displays the items in theme Grid screen.
 *
 */
class ThemeAdapter extends BaseAdapter {
  private final Context context;
  private List<ScreenItem> items = new ArrayList<ScreenItem>();
  private final LayoutInflater inflater;

  @Override
  public Object getItem(int i) {
    // Delegates to getItemAt, so an out-of-range position throws from List.get.
    return getItemAt(i);
  }


  /**
   * ThemeAdapter constructor, it just initialises the class members.
   *
   * @param context A context of type Context.
   * @param items A list of items of type ScreenItem.
   */
  ThemeAdapter(Context context, List<ScreenItem> items) {
    this.inflater = LayoutInflater.from(context);
    // The caller's list is kept by reference, not copied.
    this.items = items;
    this.context = context;
  }

  /**
   * Return the number of items in this adapter's collection, the
   * number of items in items.
   *
   * @return an integer representing the number of items.
   */
  public int getCount() {
    return this.items.size();
  }

  /**
   * Get the Item at this position in this adapter's collection.
   *
   * @param position A position of type integer that represents the
   * position of the requested item in the
   * adapter collection.
   *
   * @return An item of type ScreenItem that is found at that position in
   * the adapter.
   */
  public ScreenItem getItemAt(int position) {
    return this.items.get(position);
  }

  /**
   * Get the id for this item.
   *
   * @param position The position of this item in the adapter's
   * collection.
   *
   * @return A long integer that is the id for this item.
   */
  public long getItemId(int position) {
    // The id is the item's drawable id rather than its position, so two entries with the same
    // drawable share an id.
    return items.get(position).drawableId;
  }

  /**
   * Return the view that is used as the tile for this item's Grid
   * entry.
   *
   * @param position The position of the current item in this
   * adapter's collection
   * @param convertView The view in which to return the tile for the
   * current item
   * @param parent The View group that the tile for this
   * Grid item will be embedded into.
   *
   * @return The view prepared for this item's Grid entry.
   */
  public View getView(int position, View convertView, ViewGroup parent) {

    // If the view is not already created then create it.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.grid_theme, parent, false);
      // The ImageView is cached as a tag under R.id.picture, so reused tiles skip findViewById.
      convertView.setTag(R.id.picture, convertView.findViewById(R.id.picture));
    }

    // Every tile inflated above carries this tag, so the lookup works for both new and reused
    // views.
    ImageView picture = (ImageView) convertView.getTag(R.id.picture);

    // Return the Item for this position.
    ScreenItem item = getItemAt(position);

    // Display the icon
    Glide.with(context).load(item.drawableId).centerCrop().override(1080,600).into(picture);
    return convertView;
  }

}
