/*
 * Base class for one network's banner that is placed into a LinearLayout container. It holds the
 * context, container, placement id and failure listener, and calls the subclass's loadBanner from
 * its constructor.
 */
package com.brivofen.adlib;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A banner of one ad network shown in the container; like AdIntersitital, its constructor loads.
 */
public abstract class AdBanner {
    private Context context;
    private LinearLayout container;
    private String placementId;

    protected AdEvent listener;

    public interface AdEvent {
        void onBannerFailed();
    }

    public AdBanner(Context context, LinearLayout container, String placementId, AdEvent listener) {
        this.context = context;
        this.container = container;
        this.placementId = placementId;
        this.listener = listener;
        // This call runs before any subclass constructor body or field initializer, so loadBanner
        // overrides can rely only on the fields set above.
        loadBanner();
    }

    public Context getContext() {
        return context;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public String getPlacementId() {
        return placementId;
    }

    public abstract void reload();

    public abstract void loadBanner();
}
