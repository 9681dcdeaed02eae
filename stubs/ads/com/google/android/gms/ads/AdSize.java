// Stand-in for the ads API's AdSize (com.google.android.gms.ads): the one size the app names.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Has no width or height here, unlike the ads API's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
