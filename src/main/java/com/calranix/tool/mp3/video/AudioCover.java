/*
 * Holds only a file path, the key that Glide's registered loader turns into an image stream.
 */
package com.calranix.tool.mp3.video;

public class AudioCover {
    final String path;

    public AudioCover(String path) {
        this.path = path;
    }
}
