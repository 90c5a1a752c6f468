/*
 * Implements the AdIntersitital contract with an Audience Network InterstitialAd and acts as that
 * ad's listener itself. load makes a new ad object for the placement and starts loading it. The
 * callbacks pass loaded, error and displayed events on to the AdEvent listener. show keeps the
 * continuation and shows a loaded ad, and otherwise runs the continuation right away. On dismissal
 * the next ad is requested before the kept continuation runs.
 */
package com.brivofen.adlib;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * A Facebook Audience Network interstitial. An enabled one shows itself once, as soon as it has
 * loaded; each one loads the next when it closes.
 */
public class AdFacebook extends AdIntersitital implements InterstitialAdListener {
    private InterstitialAd interstitial;
    private Runnable then;

    public AdFacebook(Context context, String placementId, boolean enabled, AdEvent listener) {
        super(context, placementId, enabled, listener);
    }

    @Override
    public void show(Runnable then) {
        if (isLoaded()) {
            this.then = then;
            interstitial.show();
        } else if (then != null) {
            then.run();
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitial != null && interstitial.isAdLoaded();
    }

    @Override
    public void load() {
        interstitial = new InterstitialAd(getContext(), getPlacementId());
        interstitial.setAdListener(this);
        interstitial.loadAd();
    }

    @Override
    public void preload() {
        load();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        listener.onInterstitialLoaded(this);
        // Only the first load of an enabled instance shows itself. enabled is cleared first, so
        // later reloads just wait to be shown.
        if (enabled) {
            enabled = false;
            show(null);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        listener.onInterstitialFailed(this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        listener.onInterstitialShown(this);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The continuation is cleared before it runs, so a show call made inside it stores a fresh
        // one and each display fires its action once.
        Runnable action = then;
        then = null;
        load();
        if (action != null) {
            action.run();
        }
    }

    /**
     * Clicks and impressions are not passed on to the AdEvent listener.
     */
    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
