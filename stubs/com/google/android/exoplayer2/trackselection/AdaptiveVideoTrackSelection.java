package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): selects no track.
 */
public class AdaptiveVideoTrackSelection {
    public static final class Factory {
        /**
         * The bandwidth meter is ignored, and the factory makes no track selections.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
