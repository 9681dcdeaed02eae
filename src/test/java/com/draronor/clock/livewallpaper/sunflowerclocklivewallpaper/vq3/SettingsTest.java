package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingPreferenceActivity activity;

    private SettingsFragment open() {
        activity = Robolectric.setupActivity(SettingPreferenceActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.mainContent);
    }

    @Test
    public void opensWithItsPreferences() {
        PreferenceFragment settings = open();
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        for (String key : new String[]{"theme", "bg", "fromGallery", "checkboxPref"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }
}
