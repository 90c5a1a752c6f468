/*
 * Base class for a native ad that AdAdapter fills into list rows. The position is the adapter's
 * rotation index, stored in the row so that a recycled row can be rebound to its ad.
 */
package com.brivofen.adlib;

import android.view.View;

import java.util.List;

public abstract class AdNative {
    private int position;

    protected AdEvent listener;
    public interface AdEvent {
        void onNativeLoaded(AdNative adNative);
        void onNativeClicked(AdNative adNative);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public abstract String getTitle();

    public abstract void bindView(View container);
    public abstract void registerClickViews(View container, List<View> views);

    public abstract String getIconUrl();

    public abstract double getRating();

    public abstract String getButtonText();
}
