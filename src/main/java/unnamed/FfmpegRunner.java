/*
 * Runs an external ffmpeg process through FFmpegAndroid's handler interfaces. loadBinary resolves
 * the executable from the PATH. execute starts it on a new thread, streams each line of the merged
 * stdout and stderr to onProgress, then hands the whole transcript to onSuccess or onFailure.
 * Every callback after onStart is posted through mainHandler, so callbacks reach the main looper
 * in the order they were produced. The running flag allows one command at a time: execute sets it
 * and the posted result clears it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stands in for FFmpegAndroid's FFmpeg, whose bundled binaries are Android builds that run on no
 * other system, and takes its response handlers: runs the ffmpeg binary found on the PATH, one
 * command at a time, off the main thread, and reports its output and exit status on the main
 * thread.
 */
public class FfmpegRunner {
    private final Handler mainHandler;
    private File binary;
    /**
     * True from the moment execute starts until the posted result runnable runs. A second execute
     * in that window throws FFmpegCommandAlreadyRunningException.
     */
    private boolean running;

    private FfmpegRunner(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static FfmpegRunner from(Context context) {
        return new FfmpegRunner(context);
    }

    /**
     * Looks the binary up on the PATH and tells the listener whether it can be run.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler listener) throws FFmpegNotSupportedException {
        String path = System.getenv("PATH");
        // Directories are tried in PATH order and the first regular file named ffmpeg wins. With
        // no PATH at all, a single empty entry is tried.
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (candidate.isFile()) {
                binary = candidate;
                break;
            }
        }
        // binary is never reset to null, so once a lookup has succeeded, a later call that finds
        // nothing keeps the earlier match and does not throw.
        if (binary == null) {
            throw new FFmpegNotSupportedException("no ffmpeg binary on the PATH");
        }
        listener.onStart();
        // A binary that exists but cannot be executed is reported through onFailure rather than
        // thrown. Both outcomes end with onFinish.
        if (binary.canExecute()) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
        listener.onFinish();
    }

    /**
     * Starts ffmpeg with args. The run counts as over before onSuccess or onFailure is called, so
     * those may start the next one.
     */
    public void execute(String[] args, final FFmpegExecuteResponseHandler listener) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        running = true;
        final String[] command = new String[args.length + 1];
        // Without a successful loadBinary, the bare name ffmpeg is passed and ProcessBuilder looks
        // it up. For args {"-i","a.mp4","b.mp3"} the command becomes
        // {path-of-binary,"-i","a.mp4","b.mp3"}.
        command[0] = binary == null ? "ffmpeg" : binary.getAbsolutePath();
        System.arraycopy(args, 0, command, 1, args.length);
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // stdin is closed at once so ffmpeg cannot wait on console input. Merging
                    // stderr into stdout makes ffmpeg's log lines, which it writes to stderr,
                    // reach the reader.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        // The line is copied into a final local because line itself is reassigned
                        // and cannot be captured by the Runnable.
                        final String printed = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(printed);
                            }
                        });
                    }
                    // The output is read to end of stream before waitFor, so the pipe stays
                    // drained while the process runs. Only exit status 0 counts as success.
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    // A failure to start or read the process, or an interrupt, is appended to the
                    // transcript and reported through onFailure.
                    output.append(e).append('\n');
                }
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared in the same posted runnable that delivers the
                        // result. That runnable queues behind every progress post of this run, so
                        // all the run's lines are out before the next command can start.
                        running = false;
                        if (succeeded) {
                            listener.onSuccess(output.toString());
                        } else {
                            listener.onFailure(output.toString());
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }
}
