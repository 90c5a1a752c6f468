package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): selects no track.
 */
public class DefaultTrackSelector {
    /**
     * The factory is ignored; unlike ExoPlayer's selector, this one never selects tracks.
     */
    public DefaultTrackSelector(AdaptiveVideoTrackSelection.Factory factory) {
    }
}
