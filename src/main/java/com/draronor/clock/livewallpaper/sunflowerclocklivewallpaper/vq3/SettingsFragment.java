/*
 * Runs the wallpaper's settings screen: clock face theme, a bundled background, a cropped gallery
 * image and the second-hand toggle. Choices are written to the private "wallpaper" preferences and
 * also pushed into static fields that other classes read: ClockFace.clockBitmap,
 * LiveWallpaperService.backgroundBitmap and showSecondHand. onCreate measures the screen into
 * static sizes that BackgroundFragment also uses, then sets the preference icons. onResume
 * registers the listener that applies theme changes, and onPause removes it. A gallery choice runs
 * in two steps: a pick with request code 2 leads to cropImage, and the crop with request code 3
 * leads to decoding cropFile.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

/**
 * Displays the preferences screen to choose the backgrounds,
 * and themes.
 */
public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Static so BackgroundFragment can scale to the screen; both stay 0 until onCreate has run.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * The theme list's string value is parsed into an index into this array, but the drawable id
     * itself is what gets saved. For example, the value "2" stores clock3.
     */
    public static final int[] clockThemeIds = {R.drawable.clock1,R.drawable.clock2,R.drawable.clock3, R.drawable.clock4, R.drawable.clock5,
            R.drawable.clock6, R.drawable.clock7,R.drawable.clock8, R.drawable.clock9,R.drawable.clock10,R.drawable.clock11,R.drawable.clock12 };

    private ImageListPreference themePref;
    private Preference bgPref,galleryPref;
    private SharedPreferences prefs;
    private Bitmap sourceBitmap,scaledBitmap;
    /**
     * Static copy of the "displayHandSec" preference, set only by the checkbox listener below.
     */
    public static boolean showSecondHand;
    /**
     * Scales through a canvas matrix with bitmap filtering, which gives smoother full-screen
     * results than createScaledBitmap with filtering off. The aspect ratio isn't kept: for
     * example, 540×960 to 1080×1920 scales by 2 and 2, while 1000×1000 to 1080×1920 stretches the
     * height further.
     */
    private static Bitmap scaleBitmap(Bitmap orig, int newWidth, int newHeight) {
        // creates the target Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);


        // calculates the scale
        float scaleWidth = ((float) newWidth) / orig.getWidth();
        float scaleHeight = ((float) newHeight) / orig.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight, 0, 0);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(orig, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return resizedBitmap;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.draronor.adsconfig.EventTracker.getInstance(getActivity()).trackEvent("onCreate - SettingPreferenceFragment ");
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        // Get device's screen width and height.
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // The deprecated getWidth/getHeight report the display size in the current orientation at
        // the moment onCreate runs.
        Display display = wm.getDefaultDisplay();
        //noinspection deprecation
        screenWidth = display.getWidth();
        //noinspection deprecation
        screenHeight = display.getHeight();

        // The listener registered in onResume watches the preference screen's own
        // SharedPreferences, while the values the wallpaper needs are copied into this separate
        // file.
        prefs = getActivity().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);

        themePref = (ImageListPreference) findPreference("theme");
        // "theme" stores a drawable id, not a list index, and defaults to the first clock face.
        sourceBitmap = BitmapFactory.decodeResource(
                getResources(), prefs.getInt("theme", clockThemeIds[0]));
        // Theme icons are square at one fifth of the screen width; for example, 1080 gives
        // 216×216.
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth/5, screenWidth/5, false);
        themePref.setIcon(new BitmapDrawable(getResources(), scaledBitmap));
        bgPref = findPreference("bg");
        galleryPref = findPreference("fromGallery");
        int resId = prefs.getInt("selectbg",R.drawable.bg1);
        sourceBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Background icons are one fifth by one quarter of the width, a portrait shape; for
        // example, 1080 gives 216×270.
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth / 5, screenWidth / 4, false);
        bgPref.setIcon(new BitmapDrawable(getResources(), scaledBitmap));

        // "gallerybg" is written only after a successful crop; without it the gallery icon keeps
        // its default from the XML.
        String filepath = prefs.getString("gallerybg","");
        if(!filepath.equals("")) {
            sourceBitmap = BitmapFactory.decodeFile(filepath);
            if(sourceBitmap == null) {
                // When the saved file no longer decodes, the icon falls back to bg1 at full size,
                // since this branch doesn't scale it.
                scaledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth / 5, screenWidth / 4, false);
            }
            galleryPref.setIcon(new BitmapDrawable(getResources(), scaledBitmap));
        }
         /*
         * Sets event action for the background selection preference to show
         * an ad and then the background selection screen.
         */

        bgPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                showAdThenSelect();
                com.draronor.adsconfig.EventTracker.getInstance(getActivity()).trackEvent("Background");
            return true; }
        });

         /*
         * Sets event action for the gallery preference to let the
         * user pick an image.
         */

        galleryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                com.draronor.adsconfig.EventTracker.getInstance(getActivity()).trackEvent("Gallery Background");
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 routes the picked image to the first branch of onActivityResult.
                startActivityForResult(Intent.createChooser(photoPickerIntent, ""), 2);
                return true; }
        });


        CheckBoxPreference checkBoxPreference = (CheckBoxPreference)getPreferenceManager().findPreference("checkboxPref");
        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A checkbox passes a Boolean, so toString gives "true" or "false". Returning
                    // true lets the checkbox also store its own value.
                    if (newValue.toString().equals("true")) {
                        showSecondHand = true;
                        prefs.edit().putBoolean("displayHandSec",true).apply();

                    } else {
                        showSecondHand = false;
                        prefs.edit().putBoolean("displayHandSec",false).apply();

                    }
                // An ad is shown on every toggle, in either direction.
                com.draronor.adsconfig.AdsManager.getInstance(getActivity()).showAd(getActivity());
                com.draronor.adsconfig.EventTracker.getInstance(getActivity()).trackEvent("displayHandSec");
                return true;
            }

        });

    }

    /**
     * Called for any key in the screen's preferences, not only the theme, so a checkbox change
     * also reapplies the current theme. The list value is parsed as an index into clockThemeIds.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

         /*
         * Applies the clock theme selected in the image list preference.
         */

        int index = Integer.parseInt(themePref.getValue());
        prefs.edit().putInt("theme", clockThemeIds[index]).apply();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), clockThemeIds[index]);
        // The clock face is square at 60% of the screen width; for example, 1080 gives 648×648.
        ClockFace.clockBitmap = Bitmap.createScaledBitmap(bitmap,(int)(screenWidth*0.6F), (int)(screenWidth*0.6F), false);

        scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, screenWidth / 5, false);
        themePref.setIcon(new BitmapDrawable(getResources(), scaledBitmap));
        com.draronor.adsconfig.EventTracker.getInstance(getActivity()).trackEvent("clock theme");

    }

    private Uri imageUri;
    // The crop's output path, also known to a fragment made anew while the crop was open.
    private File cropFile = new File(Environment.getExternalStorageDirectory(), "/clock_profile" + ".jpg");
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {

        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Kept in a field because cropImage reads it instead of taking a parameter.
                    imageUri = data.getData();
                    cropImage();
                }
                break;
            case 3:
                if(resultCode == Activity.RESULT_OK){
                    // The crop activity writes its result to the file passed in the "output"
                    // extra, so the image is read from cropFile, not from data.
                    sourceBitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                    prefs.edit().putString("gallerybg",cropFile.getAbsolutePath()).apply();
                    // false marks the gallery image as active over the bundled one.
                    prefs.edit().putBoolean("background",false).apply();
                        if (sourceBitmap != null) {
                        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth / 5, screenWidth / 4, false);
                        galleryPref.setIcon(new BitmapDrawable(getResources(), scaledBitmap));

                        // The full-screen copy uses the filtered scaleBitmap; only the icon uses
                        // the unfiltered scale.
                        LiveWallpaperService.backgroundBitmap = scaleBitmap(sourceBitmap, screenWidth, screenHeight);
                    }
                }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs again when BackgroundFragment pops back, so the background icon shows the newly
            // saved "selectbg".
            sourceBitmap = BitmapFactory.decodeResource(
                    getResources(), prefs.getInt("selectbg", R.drawable.bg1));
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth / 5, screenWidth / 4, false);
            bgPref.setIcon(new BitmapDrawable(getResources(), scaledBitmap));

        SettingPreferenceActivity.titleBar.setTitle("Settings");

        // The listener exists only while the fragment is resumed, so changes made while paused
        // aren't applied through onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregisters the listener that is listening to any changes in the
     * preferences.
     */

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    private void cropImage(){
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(imageUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 11);
            // The crop frame's ratio is 11 wide by 18 tall.
            cropIntent.putExtra("aspectY", 18);

            try {
                // createNewFile returns false when the file already exists, which this code
                // ignores; the crop still targets it. An IOException skips the crop without
                // telling the user.
                cropFile.createNewFile();
                cropIntent.putExtra("output", Uri.fromFile(cropFile));
                //start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, 3);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            // Reached when startActivityForResult finds no activity for the crop action.
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

     /* Function which calls when user selected the Background,
     *  show Interstitial Ad and then show background selection screen
     */
    private void showAdThenSelect(){

        // Without a connection, the ad step is skipped and the picker opens at once.
        if(isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Ads Loading Please wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The interstitial is shared through AdsManager, and each click replaces its listener.
            // The picker opens only from onAdClosed or onAdFailedToLoad, and the dialog stays up
            // until one of them fires.
            final InterstitialAd interstitial = com.draronor.adsconfig.AdsManager.getInstance(getActivity()).getInterstitial();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    progressDialog.dismiss();
                    openBackgroundPicker();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    progressDialog.dismiss();
                    openBackgroundPicker();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shows the ad only when loaded; closing it then triggers onAdClosed, which
                    // opens the picker.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

            });
        } else {
                openBackgroundPicker();

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void openBackgroundPicker() {
        // Added to the back stack so BackgroundFragment's popBackStack returns to this screen.
        getFragmentManager().beginTransaction().replace(R.id.mainContent,new BackgroundFragment() ,null).addToBackStack("startfragment").commit();
        // onResume sets the title back to "Settings" when this screen returns.
        SettingPreferenceActivity.titleBar.setTitle("Select Background");
    }
}
