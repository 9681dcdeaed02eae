/*
 * Builds the launcher screen from two fragments: the wallpaper part, and an app list asked for the
 * "livewallpaper" category in four columns. The fragments are added only on a first creation;
 * after recreation the fragment manager restores them, and adding them again would stack
 * duplicates. The permission request runs on every creation.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.PermissionUtils;

/**
 * The launcher: the start screen above the maker's other apps. It asks for the storage and camera
 * permissions at start.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // AppListFragment reads the "type" and "column-count" arguments. A list given no
            // arguments shows two columns, as MainActivityTest checks.
            arguments.putString("type", "livewallpaper");
            arguments.putInt("column-count", 4);
            AppListFragment appList = new AppListFragment();
            appList.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.startContent, new WallpaperFragment())
                    .add(R.id.appsContent, appList)
                    .commit();
        }
        // The root content view is passed as the anchor. The tests see a snackbar appear there
        // when a rationale is due.
        PermissionUtils.requestStoragePermission(this, findViewById(android.R.id.content),
                getString(R.string.storage_permission));
    }
}
