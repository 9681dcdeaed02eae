/*
 * Sets up the settings layout and publishes its support action bar in a static field so fragments
 * can retitle it. SettingsFragment is added through the platform fragment manager, not the support
 * one, so it must be looked up through getFragmentManager. It is added only on a first creation,
 * so a recreated activity does not get a second copy.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The wallpaper's settings screen, opened from the live wallpaper picker. It hosts SettingsFragment
 * in mainContent, where BackgroundFragment later replaces it.
 */
public class SettingPreferenceActivity extends AppCompatActivity {

    /**
     * The action bar, whose title the fragments shown here set.
     */
    public static ActionBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The static holds the bar of the most recently created activity. It is assigned before
        // the fragment transaction, so the fragment finds this activity's bar.
        titleBar = getSupportActionBar();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.mainContent, new SettingsFragment()).commit();
        }
    }
}
