/*
 * Replaces the stock list dialog of a ListPreference with an adapter that pairs each entry label
 * with the theme image at the same position in SettingsFragment.clockThemeIds, marking the stored
 * value. A tap is turned into that row's entry value, which must pass the change listener before
 * it is stored.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose dialog shows each entry with its clock theme image, the current value
 * checked. Picking a row stores its value and closes the dialog.
 */
public class ImageListPreference extends ListPreference {

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Entries and clockThemeIds are matched by index, so they must have the same length and
        // order. findIndexOfValue gives -1 when the stored value matches no entry.
        ImageListAdapter adapter = new ImageListAdapter(getContext(), R.layout.listitem, getEntries(),
                SettingsFragment.clockThemeIds, findIndexOfValue(getValue()));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = getEntryValues()[which].toString();
                // If the listener refuses the value, the stored value stays as it was, but the
                // dialog still closes below.
                if (callChangeListener(value)) {
                    setValue(value);
                }
                dialog.dismiss();
            }
        });
        // The override does not call super. With no positive button the dialog has no OK button,
        // so tapping a row is the only way to choose.
        builder.setPositiveButton(null, null);
    }
}
