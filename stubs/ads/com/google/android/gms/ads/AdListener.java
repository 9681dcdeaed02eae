// Stand-in for the ads API's AdListener (com.google.android.gms.ads), which no registry here
// serves: the callbacks that the app overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
