/*
 * Shows a grid of twelve bundled backgrounds; tapping one applies it and returns to the previous
 * screen. The choice is saved under "selectbg" in the private "wallpaper" preferences, where
 * SettingsFragment reads it for its icon. The tapped image is decoded, stretched to the screen
 * size held in SettingsFragment's static fields and stored in LiveWallpaperService's static
 * bitmap. SettingsFragment.onCreate must therefore have run first, so those sizes are set.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {

    /**
     * Grid positions index into this list, so its order decides which drawable each tile applies.
     */
    private final List<ScreenItem> backgrounds = new ArrayList<ScreenItem>();
    private SharedPreferences prefs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView =
                inflater.inflate(R.layout.fragment_background, container, false);
        // Uses the same preferences file name as SettingsFragment; this shared file is how the
        // chosen background reaches that screen.
        prefs = getActivity().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);

        GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
        // The order of these calls fixes the positions 0–11 that onItemClick uses with
        // backgrounds.get(position).
        backgrounds.add(new ScreenItem(R.drawable.bg1));
        backgrounds.add(new ScreenItem(R.drawable.bg2));
        backgrounds.add(new ScreenItem(R.drawable.bg3));
        backgrounds.add(new ScreenItem(R.drawable.bg4));
        backgrounds.add(new ScreenItem(R.drawable.bg5));
        backgrounds.add(new ScreenItem(R.drawable.bg6));
        backgrounds.add(new ScreenItem(R.drawable.bg7));
        backgrounds.add(new ScreenItem(R.drawable.bg8));
        backgrounds.add(new ScreenItem(R.drawable.bg9));
        backgrounds.add(new ScreenItem(R.drawable.bg10));
        backgrounds.add(new ScreenItem(R.drawable.bg11));
        backgrounds.add(new ScreenItem(R.drawable.bg12));
        gridview.setAdapter(new ThemeAdapter(getActivity(), backgrounds));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ScreenItem item = backgrounds.get(position);
                // "background" set to true marks the bundled image as active; SettingsFragment
                // sets it to false after a gallery crop.
                prefs.edit().putInt("selectbg", item.getDrawableId()).apply();
                prefs.edit().putBoolean("background", true).apply();

                Bitmap source = BitmapFactory.decodeResource(getResources(), item.getDrawableId());
                // Scaled to the exact screen size without keeping the aspect ratio. Passing false
                // skips filtering, unlike the filtered scaleBitmap that SettingsFragment uses for
                // gallery images.
                LiveWallpaperService.backgroundBitmap = Bitmap.createScaledBitmap(source,SettingsFragment.screenWidth,SettingsFragment.screenHeight,false);
                // SettingsFragment added this fragment with addToBackStack, so popping returns
                // there, and its onResume redraws the background icon from "selectbg".
                getActivity().getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }
}
