// Stand-in for the ad library's banner size (not served here; an ad service is not rebuilt).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Holds no dimensions, unlike the library's smart banner.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
