/*
 * Subclass of VideoFragment that keeps its list and adapter but overrides the three hooks.
 * findFiles scans one folder without recursing into subfolders. loadCover gives Glide an
 * AudioCover model so the image is taken from the MP3's tag. open hands the file to another app
 * through a view intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calranix.tool.mp3.video.AudioCover;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the MP3s in external storage's Music folder, where conversions land, with the covers from
 * their tags; a tap opens the file in the system's player.
 */
public class MusicFragment extends VideoFragment {
    @Override
    protected List<File> findFiles() {
        List<File> files = new ArrayList<>();
        File[] children = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).listFiles();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        if (children != null) {
            // Files are sorted before filtering, so rows follow File's path order. On Unix that
            // order is case-sensitive, so Zed.mp3 comes before abc.mp3.
            Arrays.sort(children);
            for (File child : children) {
                // The extension check ignores case, so song.MP3 is listed; directories are
                // skipped.
                if (child.isFile() && child.getName().toLowerCase().endsWith(".mp3")) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    @Override
    protected void loadCover(File file, ImageView view) {
        Glide.with(this).load(new AudioCover(file.getAbsolutePath())).centerCrop().into(view);
    }

    @Override
    protected void open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with an explicit audio/mpeg type, so the intent resolves to apps that handle
        // MP3 audio.
        intent.setDataAndType(Uri.fromFile(file), "audio/mpeg");
        startActivity(intent);
    }
}
