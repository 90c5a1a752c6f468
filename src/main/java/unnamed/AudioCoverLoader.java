package unnamed;

import android.content.Context;

import com.calranix.tool.mp3.video.AudioCover;
import com.calranix.tool.mp3.video.AudioCoverFetcher;

import java.io.InputStream;

public class AudioCoverLoader implements SingleTypeModelLoader<AudioCover> {

  /**
   * Width and height are ignored, so every request fetches the cover of the given model.
   */
  @Override
  public LoadData<InputStream> buildLoadData(AudioCover model, int width, int height) {
    return new AudioCoverFetcher(model);
  }

  public static class AudioCoverLoaderFactory implements ModelLoaderFactory<AudioCover, InputStream> {
    @Override
    public ModelLoader<AudioCover, InputStream> build(Context context, Options options) {
      // The loader holds no state, so each build returns a fresh one.
      return new AudioCoverLoader();
    }

    @Override
    public void teardown() {

    }


  }
}
