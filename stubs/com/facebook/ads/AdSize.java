package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served): banner heights in dp.
 */
public enum AdSize {
    /**
     * Only this banner height exists here; the Audience Network SDK also offers larger banner and
     * rectangle sizes.
     */
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
