package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * ImageListAdapter.java: Class displays the items in theme List screen.
 * 1.Sets the values using adapters and shows the selected values.
 *
 */
class ImageListAdapter extends ArrayAdapter<CharSequence> {
  /**
   * Row position shown as checked. Every other row stays unchecked.
   */
  private int selectedIndex = 0; /*To store position of selected value */
  /**
   * Parallel to items: imageResIds[i] is the icon for items[i], so it must be at least as long as
   * items.
   */
  private int[] imageResIds = null; /* Initializing array for images.*/

  /**
   * It is the function assign the values and position to UI.
   *
   * @param context          the activity context.
   * @param textViewResourceId Id of the text view.
   * @param items            it indicates items need in list view.
   * @param imageResIds      it indicates image ids
   * @param selectedIndex    it is position of the selected element in the list view
   */
  public ImageListAdapter(Context context, int textViewResourceId,CharSequence[] items, int[] imageResIds, int selectedIndex) {
    super(context, textViewResourceId, items);
    this.selectedIndex = selectedIndex;
    this.imageResIds = imageResIds;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A fresh row is inflated on every call and convertView is ignored, so no reused row keeps an
    // old checked state. The context must be an Activity for this cast.
    View view = ((Activity) getContext()).getLayoutInflater().inflate(
        R.layout.listitem, parent, false);

    // Sets the images for list items.
    ImageView image = (ImageView) view.findViewById(R.id.image);
    image.setImageResource(imageResIds[position]);

    // set text
    CheckedTextView text = (CheckedTextView) view.findViewById(R.id.check);
    text.setText(getItem(position));
    // Newly inflated rows start unchecked, so no else branch is needed.
    if (position == selectedIndex) {
        text.setChecked(true);
    }
    return view;
  }
}
