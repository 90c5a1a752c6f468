package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): buffers nothing.
 */
public class DefaultLoadControl {
}
