/*
 * Wraps an AdMob InterstitialAd behind the AdIntersitital contract. load builds a fresh ad object
 * and attaches a listener that passes loaded, failed and opened events to the shared AdEvent
 * listener. show keeps the caller's continuation in then and displays a loaded ad; when nothing is
 * loaded it runs the continuation at once. So the caller's action runs either right away or after
 * the ad closes. On close, the listener starts the next load before running the kept continuation.
 */
package com.brivofen.adlib;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial. An enabled one shows itself once, as soon as it has loaded; each one
 * loads the next when it closes.
 */
public class AdAdmob extends AdIntersitital {
    private InterstitialAd interstitial;
    /**
     * Continuation for the ad now on screen. It is cleared in onAdClosed before it runs, so it
     * fires once per display.
     */
    private Runnable then;

    public AdAdmob(Context context, String placementId, boolean enabled, AdEvent listener) {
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
        return interstitial != null && interstitial.isLoaded();
    }

    @Override
    public void load() {
        interstitial = new InterstitialAd(getContext());
        interstitial.setAdUnitId(getPlacementId());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onInterstitialLoaded(AdAdmob.this);
                // The enabled flag is cleared before showing, so only the first load of an enabled
                // instance shows itself. Loads that follow a close only refill the slot.
                if (enabled) {
                    enabled = false;
                    show(null);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onInterstitialFailed(AdAdmob.this);
            }

            @Override
            public void onAdOpened() {
                listener.onInterstitialShown(AdAdmob.this);
            }

            @Override
            public void onAdClosed() {
                // The continuation is taken and nulled before load() and before it runs. A show
                // call made from inside the action can then store its own continuation without it
                // being wiped.
                Runnable action = then;
                then = null;
                load();
                if (action != null) {
                    action.run();
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void preload() {
        load();
    }
}
