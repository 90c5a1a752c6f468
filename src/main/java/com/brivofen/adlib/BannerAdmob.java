/*
 * AdMob banner that builds a new AdView on each load and adds it to the shared container only once
 * that view has loaded. A failed load notifies the AdBanner listener, which AdHandler uses to
 * rotate to the next banner.
 */
package com.brivofen.adlib;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdmob extends AdBanner {

    private AdView adView;
    private boolean adAdded;

    public BannerAdmob(Context context, LinearLayout adContainer, String adPlacementId, AdBanner.AdEvent event) {
        super(context, adContainer, adPlacementId, event);
        // The super constructor loaded before adListener was assigned.
        adView.setAdListener(adListener);
    }

    @Override
    public void reload() {
        getContainer().removeView(adView);
        adView.destroy();
        loadBanner();
    }

    /**
     * Initialized only after the super constructor returns, which is why the constructor assigns
     * it again.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            listener.onBannerFailed();
        }

        @Override
        public void onAdLoaded() {
            // Prevents a second onAdLoaded for the same view from adding it twice, which would
            // throw.
            if (!adAdded) {
                getContainer().addView(adView);
                adAdded = true;
            }
            super.onAdLoaded();
        }
    };

    @Override
    public void loadBanner() {
        // Reset because every call builds a fresh AdView that has not yet been added.
        adAdded = false;
        adView = new AdView(getContext());
        adView.setAdUnitId(getPlacementId());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

}
