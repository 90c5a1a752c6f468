/*
 * Puts media in the emulated external storage, launches the app and checks what its screens make
 * of it. The checks cover the storage permission asked for at start, a listed video whose tap
 * opens the convert dialog, and an mp3 whose ID3 cover is decoded and drawn and whose tap plays
 * it. They also cover a file picked in the chooser and handed back as a result. Native graphics
 * mode gives bitmaps real pixels, and ffmpeg must be on the PATH.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ipaulpro.afilechooser.FileChooserActivity;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/**
 * The permission request, the video and music tabs, and the file chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Callers pass the file name without its extension, so holiday.mp4 is matched as "Convert
     * holiday" in the latest dialog shown.
     */
    private static void assertConvertDialogFor(String name) {
        assertTrue(Launch.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Convert " + name));
    }

    @Test
    public void startRequestsPermissionsNotGranted() throws Exception {
        MainActivity activity = Launch.launcher();
        // Robolectric records permission requests instead of showing them; WRITE_EXTERNAL_STORAGE
        // must be among the last ones asked for.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void videoTabListsVideoAndTapOpensConvertDialog() throws Exception {
        // The video is made before launch, so it is already there when the tab lists files on
        // start.
        ConversionTest.video("holiday.mp4", true);
        MainActivity activity = Launch.launcher();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.files);
        assertEquals(1, list.getChildCount());
        assertTrue(Launch.shows(list.getChildAt(0), "holiday.mp4"));
        list.getChildAt(0).performClick();
        assertConvertDialogFor("holiday");
    }

    @Test
    public void musicTabListsMp3WithCoverFromItsTag() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File plain = new File(music, "plain.mp3");
        // The lavfi input makes a 1 s sine tone that ffmpeg encodes as mp3, going by the file's
        // extension; -y overwrites a leftover file, exit code 0 is required, and inheritIO puts
        // ffmpeg's errors in the test output.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=1",
                plain.getPath()).inheritIO().start().waitFor());
        // An 8×8 all-red PNG becomes the cover, so its colour can be checked once the app decodes
        // it.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Mp3File mp3 = new Mp3File(plain.getPath());
        mp3.setId3v2Tag(new ID3v24Tag());
        mp3.getId3v2Tag().setAlbumImage(png.toByteArray(), "image/png");
        // mp3agic won't save over the file it read, so the tagged copy goes to song.mp3 and the
        // untagged source is removed.
        mp3.save(new File(music, "song.mp3").getPath());
        plain.delete();

        MainActivity activity = Launch.launcher();
        activity.findViewById(R.id.music_dir).performClick();
        // The listing the music tab starts may finish after the click, so the looper runs 100 ms
        // before the rows are read.
        Launch.run(100);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.files);
        assertTrue(Launch.shows(list.getChildAt(0), "song.mp3"));
        ImageView cover = (ImageView) list.getChildAt(0).findViewById(R.id.file_cover);
        // The cover may be set after the row appears, so the test waits up to 10 s for a drawable.
        Launch.until(() -> cover.getDrawable() != null, 10);
        Bitmap shown = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Drawing the drawable scaled to 16×16 and sampling the centre checks the decoded image,
        // not just that one exists; PNG is lossless, so the pixel must be exactly Color.RED.
        cover.getDrawable().setBounds(0, 0, 16, 16);
        cover.getDrawable().draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(8, 8));

        // Tapping an mp3 row hands it to another app with ACTION_VIEW and type audio/mpeg instead
        // of opening the convert dialog.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/mpeg", play.getType());
    }

    @Test
    public void fileChosenInChooserOpensConvertDialog() throws Exception {
        ConversionTest.video("party time.mp4", true);
        MainActivity activity = Launch.launcher();
        activity.onOptionsItemSelected(Launch.menuItem(activity, R.id.open));
        // The chooser is started for a result and is rooted at the external storage directory,
        // which is passed in the path extra.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), open.getStringExtra("path"));

        // Robolectric doesn't run activities that are started, so the chooser is built by hand
        // from the very intent the app sent.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, open).setup().get();
        ListView files = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // The video is found under Movies, whose row has a trailing slash; the space in the file
        // name is kept as it is.
        files.performItemClick(null, indexOf(files, "Movies/"), 0);
        files.performItemClick(null, indexOf(files, "party time.mp4"), 0);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // A cancelled result must show no new dialog, so the count of shown dialogs stays the
        // same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The chooser's result intent, carrying the picked file's Uri, is handed to the activity
        // as the result of the same request.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertConvertDialogFor("party time");
    }

    /**
     * Looks rows up by their text in the adapter and fails with the name when none matches,
     * instead of clicking a bad position.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
