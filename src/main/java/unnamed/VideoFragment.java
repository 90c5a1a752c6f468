/*
 * Builds a RecyclerView of files when the view is created. The list comes from findFiles, and each
 * row is drawn through loadCover and open; subclasses replace those three hooks to list other
 * files. The default scan walks all of external storage recursively, skipping hidden entries, then
 * sorts by path. The list is built once per view creation, so new files appear only when the view
 * is created again.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calranix.tool.mp3.video.MainActivity;
import com.calranix.tool.mp3.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the video files in external storage with their thumbnails; a tap opens the convert dialog.
 */
public class VideoFragment extends Fragment {
    /**
     * Matches the whole name, ignoring case: movie.MKV matches, but movie.mkv.part does not,
     * because matches() needs the extension at the end. mpe?g covers both mpg and mpeg.
     */
    private static final Pattern VIDEO = Pattern.compile("(?i).+\\.(mp4|m4v|3gp|mkv|webm|avi|mov|flv|wmv|mpe?g|ts)");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.file_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new SpacingDecoration(getContext(), R.dimen.spacing));
        // findFiles runs here, before the view is returned, so the scan finishes before the list
        // can be shown.
        list.setAdapter(new FileAdapter(findFiles()));
        return list;
    }

    protected List<File> findFiles() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        // Sorting by full path groups files by folder, so a video in DCIM/ comes before one in
        // Movies/.
        Collections.sort(files);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles returns null for unreadable directories, and those are skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Dot-prefixed files and folders are skipped, so hidden trees such as .thumbnails are
            // never entered.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, files);
            } else if (VIDEO.matcher(child.getName()).matches()) {
                files.add(child);
            }
        }
    }

    protected void loadCover(File file, ImageView view) {
        // Glide is given the video's file Uri and draws the row thumbnail from it, cropped to fill
        // the ImageView.
        Glide.with(this).load(Uri.fromFile(file)).centerCrop().into(view);
    }

    protected void open(File file) {
        MainActivity.getInstance().showConvertDialog(file);
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        private final List<File> files;

        FileAdapter(List<File> files) {
            this.files = files;
        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, int position) {
            final File file = files.get(position);
            holder.name.setText(file.getName());
            loadCover(file, holder.cover);
            // The click listener is set on every bind because a recycled holder would otherwise
            // keep the listener for its previous file.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    private static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        FileHolder(View view) {
            super(view);
            // Rows must come from file_item, which holds these two ids. Each view is looked up
            // once per holder, not on every bind.
            cover = view.findViewById(R.id.file_cover);
            name = view.findViewById(R.id.file_name);
        }
    }
}
