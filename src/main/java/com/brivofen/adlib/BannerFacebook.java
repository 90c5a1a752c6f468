/*
 * Facebook Audience Network banner that adds its AdView to the shared container before loading, so
 * the slot is taken even while the ad loads. Errors go to the AdBanner listener, which AdHandler
 * uses to rotate banners; all other callbacks do nothing.
 */
package com.brivofen.adlib;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class BannerFacebook extends AdBanner implements AdListener {

    private AdView adView;
    private boolean adAdded;

    public BannerFacebook(Context context, LinearLayout adContainer, String adPlacementId, AdBanner.AdEvent event) {
        super(context, adContainer, adPlacementId, event);
    }

    @Override
    public void reload() {
        // Detaches and destroys the current view before loadBanner builds a replacement.
        getContainer().removeView(adView);
        adView.destroy();
        loadBanner();
    }

    @Override
    public void loadBanner() {
        adAdded = false;
        adView = new AdView(getContext(), getPlacementId(), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(this);
        if (!adAdded) {
            adAdded = true;
            getContainer().addView(adView);
        }
        adView.loadAd();
    }
    @Override
    public void onError(Ad ad, AdError error) {
        // Drives AdHandler.refreshBanner, which clears the container and loads the next banner.
        listener.onBannerFailed();
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
