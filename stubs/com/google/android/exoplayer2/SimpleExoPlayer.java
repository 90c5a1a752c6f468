package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.LoopingMediaSource;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): a player that renders nothing but keeps its media, play state and position.
 */
public class SimpleExoPlayer {
    private LoopingMediaSource source;
    private boolean playWhenReady;
    private long position;

    public void prepare(LoopingMediaSource source) {
        this.source = source;
        position = 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Unlike ExoPlayer, which keeps the flag either way, this stays false until a source is
        // prepared.
        this.playWhenReady = playWhenReady && source != null;
    }

    public void seekTo(long position) {
        this.position = position;
    }

    public void stop() {
        playWhenReady = false;
        source = null;
    }

    public void release() {
        stop();
    }
}
