package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): where the media is read from.
 */
public class DefaultDataSourceFactory {
    /**
     * All arguments are ignored, and no data is ever read through this factory.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
