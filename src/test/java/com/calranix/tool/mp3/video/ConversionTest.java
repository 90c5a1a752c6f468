/*
 * Robolectric tests that drive MainActivity end to end, making their clips and MP3s with the
 * machine's own ffmpeg, which must be on the PATH. setUp resets Stats' static flags and creates
 * the Music folder before each launch. video builds a test clip from ffmpeg's lavfi sources, and
 * convert goes through the dialog as a user would. Each test then polls the conversion queue until
 * it empties and checks the MP3 on disk, the toast, the notification or the queue dialog.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mpatric.mp3agic.Mp3File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The convert dialog, the conversion with the machine's ffmpeg, the queue dialog and
 * badge, on short videos made here.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    private MainActivity activity;
    private File music;

    @Before
    public void setUp() throws Exception {
        // Stats' flags are static and outlive a single test, so each test starts as started, not
        // running, and without an error.
        Stats.isStarted = true;
        Stats.isRunning = false;
        Stats.isError = false;
        music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(music.mkdirs() || music.isDirectory());
        activity = Launch.launcher();
    }

    /**
     * A two-second video in external storage's Movies folder, with AAC sound or none.
     */
    static File video(String name, boolean sound) throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File video = new File(movies, name);
        // -y overwrites a clip left by an earlier run, and the error log level keeps the output
        // short. testsrc gives 2 s of 160x120 video at 10 fps, which is 20 frames.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10"));
        if (sound) {
            // A second lavfi input adds a sine tone encoded as AAC. -shortest ends the file with
            // the shorter of the two streams.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac", "-shortest"));
        }
        command.addAll(Arrays.asList("-c:v", "mpeg4", video.getPath()));
        // inheritIO sends ffmpeg's messages to the test output, and a non-zero exit fails the test
        // at this point.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return video;
    }

    /**
     * Picks the quality in the convert dialog of the video and presses Convert.
     */
    private void convert(File video, int quality) {
        activity.showConvertDialog(video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.convert_spinner)).setSelection(quality);
        dialog.findViewById(R.id.btn_convert).performClick();
        // Pressing Convert must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void convertsAt128IntoTaggedMp3InMusic() throws Exception {
        File video = video("clip.mp4", true);
        activity.showConvertDialog(video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title shows the file name without its extension, so clip.mp4 gives Convert clip.
        assertTrue(Launch.shows(dialog.getWindow().getDecorView(), "Convert clip"));
        View thumb = dialog.findViewById(R.id.convert_thumb);
        // play_or_not toggles the thumbnail between GONE and VISIBLE, so two clicks bring it back
        // to visible.
        dialog.findViewById(R.id.play_or_not).performClick();
        assertEquals(View.GONE, thumb.getVisibility());
        dialog.findViewById(R.id.play_or_not).performClick();
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // Dismissed so that the conversion below opens a fresh dialog.
        dialog.dismiss();

        convert(video, 3);
        // The task is counted in the queue at once, before ffmpeg finishes.
        assertEquals(1, activity.getConversionQueue().getQueueSize());
        Launch.until(() -> activity.getConversionQueue().getQueueSize() == 0, 60);
        Mp3File mp3 = new Mp3File(new File(music, "clip.mp3").getPath());
        // The output lands in Music as clip.mp3, with an album image in its ID3v2 tag and a
        // bitrate of 128.
        assertNotNull(mp3.getId3v2Tag().getAlbumImage());
        assertEquals(128, mp3.getBitrate());
        // Notification id 1 carries the completion text, read through Robolectric's shadows of the
        // manager and the notification.
        assertEquals("Converting are done", shadowOf(shadowOf((NotificationManager) activity.getSystemService("notification"))
                .getNotification(1)).getContentText());
    }

    @Test
    public void queuedTaskCarriesOnAfterRecreation() throws Exception {
        convert(video("turn.mp4", true), 3);
        // recreate replaces the activity, so the new instance is fetched again through
        // MainActivity.getInstance. The queued task must survive on it and finish.
        activity.recreate();
        Launch.run(100);
        activity = MainActivity.getInstance();
        assertEquals(1, activity.getConversionQueue().getQueueSize());
        Launch.until(() -> activity.getConversionQueue().getQueueSize() == 0, 60);
        assertNotNull(new Mp3File(new File(music, "turn.mp3").getPath()).getId3v2Tag().getAlbumImage());
    }

    @Test
    public void copyOfAacFailsThenConvertsAt128() throws Exception {
        convert(video("aac.mp4", true), 0);
        // Copying an AAC track first puts the cantcopy text on screen. The same task then still
        // ends with a 128 kbit/s MP3.
        Launch.until(() -> Launch.shows(activity.findViewById(android.R.id.content), activity.getString(R.string.cantcopy)), 60);
        Launch.until(() -> activity.getConversionQueue().getQueueSize() == 0, 60);
        assertEquals(128, new Mp3File(new File(music, "aac.mp3").getPath()).getBitrate());
    }

    @Test
    public void videoWithoutSoundEndsInErrorToast() throws Exception {
        convert(video("silent.mp4", false), 3);
        Launch.until(() -> activity.getConversionQueue().getQueueSize() == 0, 60);
        // Extra looper time lets the error toast appear after the queue empties. The toast names
        // the file without its extension, no MP3 is left behind, and the activity keeps running.
        Launch.run(500);
        assertEquals(String.format(activity.getString(R.string.error), "silent"), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(music, "silent.mp3").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void queueDialogListsTasksAndShowsTvConvOnceEmpty() throws Exception {
        convert(video("one.mp4", true), 3);
        convert(video("two.mp4", true), 3);
        MenuItem queueItem = Launch.menuItem(activity, R.id.queue);
        // With two tasks queued, the queue item's action view shows the count 2.
        assertTrue(Launch.shows(queueItem.getActionView(), "2"));
        activity.showQueueDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_queue);
        // populateItems makes the ListView lay out its rows under Robolectric, so getChildAt
        // returns them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertTrue(Launch.shows(list.getChildAt(0), "one"));
        // Only the first task, the running one, shows its progress bar; the waiting task hides it.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pb_bar).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.pb_bar).getVisibility());

        Launch.until(() -> activity.getConversionQueue().getQueueSize() == 0, 60);
        // After the queue empties, another 1100 passes through Launch.run so the dialog can switch
        // to its empty state: tv_conv shown, the list gone, and the queue menu item hidden.
        Launch.run(1100);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_conv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(queueItem.isVisible());
    }
}
