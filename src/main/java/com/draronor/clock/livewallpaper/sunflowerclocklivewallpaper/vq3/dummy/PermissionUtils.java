/*
 * Requests the read-storage, write-storage and camera permissions together with request code 1, so
 * the result comes back to the activity's permission callback under that code. If the system says
 * a rationale should be shown for any of the three, an indefinite Snackbar shows msg first and its
 * OK action makes the request; otherwise the request is sent at once.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.R;

public abstract class PermissionUtils {

    public static void requestStoragePermission(final Activity context, View view, String msg) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {

            Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On versions before Jelly Bean tapping OK does nothing, and the same check
                    // guards the direct request below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    }
                }
            }).show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        }
    }
}
