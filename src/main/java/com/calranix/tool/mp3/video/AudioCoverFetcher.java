/*
 * Glide DataFetcher that supplies an MP3's embedded album art as a stream. loadData parses the
 * file named by the AudioCover model with mp3agic and wraps the image bytes in memory, so cleanup
 * and cancel have nothing to release.
 */
package com.calranix.tool.mp3.video;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the album image from the ID3v2 tag of the MP3 at AudioCover.path.
 */
public class AudioCoverFetcher implements DataFetcher<InputStream> {
    private final AudioCover model;

    public AudioCoverFetcher(AudioCover model) {
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        ID3v2 tag = new Mp3File(model.path).getId3v2Tag();
        byte[] image = tag == null ? null : tag.getAlbumImage();
        // A file with no ID3v2 tag and a file whose tag has no image both end here. Glide then
        // sees a failed load rather than a null stream.
        if (image == null) {
            throw new FileNotFoundException("no album image in " + model.path);
        }
        return new ByteArrayInputStream(image);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public String getId() {
        // The path is the cache key, so two models with the same path share one cached cover.
        return model.path;
    }

    @Override
    public void cancel() {
    }
}
