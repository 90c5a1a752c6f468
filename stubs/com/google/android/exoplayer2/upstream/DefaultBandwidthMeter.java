package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): measures nothing.
 */
public class DefaultBandwidthMeter {
}
