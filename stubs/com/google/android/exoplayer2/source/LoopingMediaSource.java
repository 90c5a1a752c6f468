package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): a media source played again and again.
 */
public class LoopingMediaSource {
    final ExtractorMediaSource source;

    public LoopingMediaSource(ExtractorMediaSource source) {
        // Only holds the source; nothing repeats it, since the player here never plays.
        this.source = source;
    }
}
