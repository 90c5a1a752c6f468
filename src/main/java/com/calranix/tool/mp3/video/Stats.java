/*
 * Turns FFmpeg log lines into conversion events for a single static callback, and keeps run state
 * in static flags that MainActivity.runFfmpeg sets and feeds. "update" parses one line, while
 * "done" reports success or failure from the error flag and clears isRunning. "init" and "running"
 * set their flag from the first argument.
 */
package com.calranix.tool.mp3.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class Stats {
    public static boolean isStarted = true;
    public static boolean isRunning = false;
    public static Stats.Callback callbackHandler;
    /**
     * Example: "  Duration: 00:03:25.40, start..." gives the groups 00, 03 and 25, which below
     * become 0*3600 + 3*60 + 25 = 205 seconds.
     */
    private static Pattern durationPattern = Pattern.compile("\\s+Duration\\:\\s(\\d+)\\:(\\d+):(\\d+).*");
    private static Pattern sizePattern = Pattern.compile("size\\=.*");
    private static Pattern progressPattern = Pattern.compile("size\\=.*\\d+kB\\stime\\=(\\d+)\\:(\\d+)\\:(\\d+).*");
    private static Pattern headerErrorPattern = Pattern.compile("Could not write header for output file.*Invalid argument");
    private static Pattern noStreamPattern = Pattern.compile("Output file #0 does not contain any stream.*");
    public static boolean isError;

    public static boolean execute(String cmd, JSONArray args) throws JSONException {
        if (cmd.equals("update")) {
            // With no callback set, every update line is ignored, including the header error that
            // would otherwise set isError.
            if (callbackHandler != null) {

                String log = args.getString(0);
                Matcher m = durationPattern.matcher(log);
                if (m.find()) {
                    int duration = Integer.valueOf(m.group(3));
                    duration += Integer.valueOf(m.group(2)) * 60;
                    duration += Integer.valueOf(m.group(1)) * 60 * 60;
                    callbackHandler.onDuration(duration);
                } else if ((m = sizePattern.matcher(log)) != null && m.find()) {
                    // Lines containing size= are status lines; only those that also carry kB and
                    // time=HH:MM:SS report progress, counted in seconds the same way as the
                    // duration.
                    m = progressPattern.matcher(log);
                    if (m != null && m.find()) {
                        int progress = Integer.valueOf(m.group(3));
                        progress += Integer.valueOf(m.group(2)) * 60;
                        progress += Integer.valueOf(m.group(1)) * 60 * 60;
                        callbackHandler.onProgress(progress);
                    }
                } else if ((m = headerErrorPattern.matcher(log)) != null && m.find()) {
                    // Only the flag is set here; the failure reaches the callback when "done"
                    // arrives.
                    isError = true;
                } else if ((m = noStreamPattern.matcher(log)) != null && m.find()) {
                    if (callbackHandler != null) {
                        callbackHandler.onNoStream();
                    }
                }
            }
            return true;
        } else {
            if (cmd.equals("init")) {
                isStarted = args.getBoolean(0);
                return true;
            } else if (cmd.equals("running")) {
                isRunning = args.getBoolean(0);
                return true;
            } else if (cmd.equals("done")) {
                if (callbackHandler != null) {
                    if (isError) {
                        // Cleared before reporting so the next run starts without the error.
                        isError = false;
                        callbackHandler.onFailure();
                    } else {
                        callbackHandler.onSuccess();
                    }
                }
                isRunning = false;
                return true;
            }
        }
        return true;
    }

    public interface Callback {
        void onDuration(int i);

        void onFailure();

        void onNoStream();

        void onProgress(int i);

        void onSuccess();
    }
}
