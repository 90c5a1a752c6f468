/*
 * Base class for a full-screen interstitial ad that stores its placement id, enabled flag and
 * event listener, and starts loading at once. AdHandler drives subclasses through isLoaded,
 * preload and show, and receives their callbacks through AdEvent.
 */
package com.brivofen.adlib;

import android.content.Context;

public abstract class AdIntersitital {
    private String placementId;

    protected boolean enabled;
    public String getPlacementId() {
        return placementId;
    }

    protected AdEvent listener;

    public Context getContext() {
        return context;
    }

    private Context context;

    public interface AdEvent {
        void onInterstitialLoaded(AdIntersitital adIntersitital);
        void onInterstitialShown(AdIntersitital adIntersitital);
        void onInterstitialFailed(AdIntersitital adIntersitital);
    }

    public AdIntersitital(Context context, String placementId, boolean enabled, AdEvent listener) {
        this.listener = listener;
        this.context = context;
        this.placementId = placementId;
        this.enabled = enabled;
        // Runs before any subclass field initializers, so load must not depend on subclass fields
        // being set.
        load();
    }

    public abstract void show(Runnable then);
    public abstract boolean isLoaded();
    public abstract void load();
    public abstract void preload();
}
