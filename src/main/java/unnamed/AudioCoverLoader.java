/*
 * Supplies Glide with a loader for AudioCover models: each request gets a new AudioCoverFetcher,
 * which produces the InputStream Glide decodes, and the nested factory is what creates the loader.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.calranix.tool.mp3.video.AudioCover;
import com.calranix.tool.mp3.video.AudioCoverFetcher;

import java.io.InputStream;

public class AudioCoverLoader implements StreamModelLoader<AudioCover> {

  @Override
  public DataFetcher<InputStream> getResourceFetcher(AudioCover model, int width, int height) {
    // Width and height are ignored, so every request size gets the same fetcher over the same
    // model.
    return new AudioCoverFetcher(model);
  }

  /**
   * Each build call returns a new stateless loader, and teardown has nothing to release.
   */
  public static class AudioCoverLoaderFactory implements ModelLoaderFactory<AudioCover, InputStream> {
    @Override
    public ModelLoader<AudioCover, InputStream> build(Context context, GenericLoaderFactory factories) {
      return new AudioCoverLoader();
    }

    @Override
    public void teardown() {

    }


  }
}
