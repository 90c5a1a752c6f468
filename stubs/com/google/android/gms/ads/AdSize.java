package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served): the banner sizes asked for.
 */
public enum AdSize {
    /**
     * Only SMART_BANNER is offered, while the Mobile Ads SDK also has fixed sizes such as BANNER.
     */
    SMART_BANNER
}
