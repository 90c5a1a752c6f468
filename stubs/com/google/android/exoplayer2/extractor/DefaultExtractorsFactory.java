package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2 (not served; a renderer): extracts nothing.
 */
public class DefaultExtractorsFactory {
}
