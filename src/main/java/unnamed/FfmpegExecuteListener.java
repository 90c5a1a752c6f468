package unnamed;

/**
 * Told of one ffmpeg run on the main thread: each printed line, then the outcome with the whole
 * output.
 */
public interface FfmpegExecuteListener {
    void onStart();

    void onOutput(String line);

    void onFailure(String output);

    void onSuccess(String output);

    void onFinish();
}
