// Stand-in for the maker's ads library (com.draronor.adsconfig), which can't be had: the members
// that the app calls. It serves no ad; each request is logged under the tag "AdsManager".
package com.draronor.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public final class AdsManager {

    private static final String TAG = "AdsManager";
    private static AdsManager instance;

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public InterstitialAd getInterstitial() {
        Log.d(TAG, "interstitial requested");
        return new InterstitialAd();
    }

    public void showAd(Activity activity) {
        Log.d(TAG, "ad requested by " + activity.getClass().getSimpleName());
    }

    public void loadBanner(AdSize size, RelativeLayout container) {
        Log.d(TAG, "banner requested");
    }
}
