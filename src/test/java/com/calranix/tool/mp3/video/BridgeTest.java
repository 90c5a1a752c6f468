/*
 * Robolectric tests for two bridge classes driven by an action name and a JSONArray of arguments.
 * Logcat's output is read back from ShadowLog, and Stats' parse results are collected through its
 * static callbackHandler.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The log bridge and the run state bridge that reads ffmpeg's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void logcatLogsLengthAndTenIntsOrFirstString() throws Exception {
        JSONArray ints = new JSONArray();
        for (int i = 0; i < 12; i++) {
            ints.put(i);
        }
        // Twelve ints go in. The log gets one length line followed by Args lines for the first ten
        // values only.
        new Logcat().execute("bin", ints);
        new Logcat().execute("print", new JSONArray().put("hello").put("ignored"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("E") || item.tag.equals("JS")) {
                logged.add(item.msg);
            }
        }
        assertEquals("ARRAY LENGTH: 12", logged.get(0));
        // Index 10 holds the last Args line, for value 9, so the values 10 and 11 were not logged.
        assertEquals("Args: 9", logged.get(10));
        // print logs only its first string and "ignored" never appears, which gives 12 lines in
        // all.
        assertEquals("hello", logged.get(11));
        assertEquals(12, logged.size());
    }

    @Test
    public void statsParsesFfmpegLinesAndReportsOutcome() throws Exception {
        final List<String> told = new ArrayList<>();
        Stats.callbackHandler = new Stats.Callback() {
            public void onDuration(int i) {
                told.add("duration " + i);
            }

            public void onFailure() {
                told.add("failure");
            }

            public void onNoStream() {
                told.add("no stream");
            }

            public void onProgress(int i) {
                told.add("progress " + i);
            }

            public void onSuccess() {
                told.add("success");
            }
        };
        // init and running, each with true, set Stats' state before the ffmpeg lines are fed.
        Stats.execute("init", new JSONArray().put(true));
        Stats.execute("running", new JSONArray().put(true));
        // Duration 01:02:03.45 becomes 3723 seconds (3600 + 120 + 3), and time=00:01:10.00 becomes
        // progress 70. size=N/A reports nothing, and the last line reports no stream.
        for (String line : new String[]{"  Duration: 01:02:03.45, start: 0.000000, bitrate: 128 kb/s",
                "size=     512kB time=00:01:10.00 bitrate= 128.0kbits/s speed=50x",
                "size=N/A",
                "Output file #0 does not contain any stream"}) {
            Stats.execute("update", new JSONArray().put(line));
        }
        // The first done still reports success even after the no-stream line. The
        // invalid-codec-parameters line that follows makes the second done report failure.
        Stats.execute("done", null);
        Stats.execute("update", new JSONArray().put("Could not write header for output file #0 (incorrect codec parameters ?): Invalid argument"));
        Stats.execute("done", null);
        assertEquals("[duration 3723, progress 70, no stream, success, failure]", told.toString());
        // Once done has run, isRunning is false.
        assertEquals(false, Stats.isRunning);
    }
}
