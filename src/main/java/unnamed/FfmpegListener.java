package unnamed;

/**
 * Told how readying the ffmpeg binary went; every method is called on the calling thread.
 */
public interface FfmpegListener {
    void onStart();

    void onFailure();

    void onSuccess();

    void onFinish();
}
