// Stand-in for the ads API's InterstitialAd (com.google.android.gms.ads). No ad is ever served
// here: a listener that is set is told on the main thread that the ad failed to load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** The ads API's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The ads API only stores the listener; this also reports a failed load.
     */
    public void setAdListener(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
