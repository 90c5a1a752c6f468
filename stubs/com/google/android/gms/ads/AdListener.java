package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served): the ad events, none of them acted on.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
