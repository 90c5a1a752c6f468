/*
 * Main screen of a video-to-MP3 converter. A chosen video opens a preview dialog with a bitrate
 * choice, and confirming turns it into a ConvertTask. The task is queued on a ConvertWorker that
 * is started in onCreate and carried across configuration changes as the non-configuration
 * instance. The toolbar badge and the queue dialog read that worker's size and tasks. runFfmpeg
 * executes a command on the FFmpeg runner loaded in onCreate and forwards its output and result to
 * Stats, while queue, file and fragment actions first pass through the ad handler, which runs them
 * afterwards.
 */
package com.calranix.tool.mp3.video;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.brivofen.adlib.AdHandler;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ConvertTask;
import unnamed.ConvertWorker;
import unnamed.DataHolder;
import unnamed.FfmpegRunner;
import unnamed.MusicFragment;
import unnamed.PermissionDeniedResponse;
import unnamed.PermissionListener;
import unnamed.PermissionRequest;
import unnamed.PermissionRequester;
import unnamed.PermissionToken;
import unnamed.VideoFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so it points at the most recently created activity; the dialogs and other
     * classes reach the activity through getInstance.
     */
    private static MainActivity instance = null;
    /**
     * Request code for the file chooser; onActivityResult handles only results carrying it.
     */
    private static int openFileRequestCode = 57324;
    private FfmpegRunner ffmpeg;
    private AdHandler adHandler;
    private DataHolder dataHolder;
    /**
     * Holds the conversion tasks; kept across recreation through
     * onRetainCustomNonConfigurationInstance, and read by the badge and the queue dialog.
     */
    private ConvertWorker conversionQueue;
    /**
     * Set in onCreateOptionsMenu; updateQueueBadge uses it, so it relies on the menu having been
     * created.
     */
    private MenuItem queueItem;
    private ShareActionProvider shareProvider;


    {
        // Runs at construction, before onCreate.
        dataHolder = new DataHolder();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Shows a preview dialog for the file: a thumbnail over a looping player toggled by one
     * button, and a spinner of bitrates. Pressing convert dismisses the dialog, which releases the
     * player, and passes the file and chosen quality to startConversion.
     */
    public void showConvertDialog(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
        final View dialogView = LayoutInflater.from(getInstance()).inflate(R.layout.layout_convert, null);
        Glide.with(getInstance()).load(Uri.fromFile(file)).centerCrop().into((ImageView) dialogView.findViewById(R.id.convert_thumb));
        builder.setView(dialogView);
        String name = file.getName();
        // Title name without extension: "clip.mp4" gives "clip"; a name with no dot, or with only
        // a leading one like ".clip" (dot 0), is kept whole.
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        builder.setTitle(String.format(getString(R.string.title_convert), name));
        final Spinner qualitySpin = dialogView.findViewById(R.id.convert_spinner);

        // Index 0, "Copy", is preselected; the labels become quality strings in the convert click
        // handler.
        ArrayAdapter<String> adapt = new ArrayAdapter<>(getInstance(), android.R.layout.simple_list_item_1, new String[]{"Copy", "32 Kbit/s", "64 Kbit/s", "128 Kbit/s", "192 Kbit/s", "256 Kbit/s", "320 Kbit/s"});
        qualitySpin.setAdapter(adapt);
        qualitySpin.setSelection(0);
        // vid player

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        // The player lives only as long as this dialog; the dismiss listener stops and releases it.
        final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(getInstance(), trackSelector, loadControl);
        SimpleExoPlayerView playerView = dialogView.findViewById(R.id.player_view);
        // No on-screen controls; playback is driven only by the play_or_not button below.
        playerView.setUseController(false);
        playerView.setPlayer(player);


        DefaultBandwidthMeter sourceBandwidthMeter = new DefaultBandwidthMeter();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getInstance(),
                Util.getUserAgent(getInstance(), "testplayer"), sourceBandwidthMeter);
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(file),
                dataSourceFactory, extractorsFactory, null, null);


        // Looping restarts the preview at its end until the player is stopped.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);


        // Preparing only loads the source; playback starts when the button sets playWhenReady.
        player.prepare(loopingSource);

        dialogView.findViewById(R.id.play_or_not).setOnClickListener(new View.OnClickListener() {
            // Starts false, so the first tap plays.
            private boolean playing;

            @Override
            public void onClick(View view) {
                // Stopping also seeks to the start and shows the thumbnail again, so the dialog
                // returns to how it looked when opened.
                if (playing) {
                    player.setPlayWhenReady(false);
                    player.seekTo(0);
                    dialogView.findViewById(R.id.convert_thumb).setVisibility(View.VISIBLE);
                    playing = false;
                    ((ImageView) dialogView.findViewById(R.id.play_or_not)).setImageResource(R.mipmap.play_icon);
                } else {
                    player.setPlayWhenReady(true);
                    dialogView.findViewById(R.id.convert_thumb).setVisibility(View.GONE);
                    playing = true;
                    ((ImageView) dialogView.findViewById(R.id.play_or_not)).setImageResource(R.mipmap.play_stop);
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every kind of dismissal, including back, outside taps and the convert
                // button.
                player.stop();
                player.release();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Wired after create because the handler needs the dialog to dismiss it; the button is
        // part of the custom view, not a dialog button.
        dialogView.findViewById(R.id.btn_convert).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String quality = qualitySpin.getSelectedItem().toString();
                // Maps the label to a quality value: "128 Kbit/s" becomes "128", and "Copy"
                // becomes "copy".
                quality = quality.replace(" Kbit/s", "").toLowerCase();
                startConversion(file, quality);
            }
        });
    }

    /**
     * Announces the conversion in a snackbar whose action opens the queue dialog. It then builds a
     * task from the file, quality and output path, enqueues it on the worker and refreshes the
     * toolbar badge.
     */
    private void startConversion(File file, String quality) {
        Log.e("E", "uri: " + Uri.fromFile(file).toString());

        String name = file.getName();
        int dot = name.lastIndexOf(".");
        // Unlike the dialog title, a trailing dot keeps the name whole: "clip.mp4" gives "clip",
        // but "clip." stays "clip.".
        if (dot > 0 && dot + 1 < name.length()) {
            name = name.substring(0, dot);
        }
        Snackbar snackbar = Snackbar.make(getInstance().findViewById(android.R.id.content), String.format(getString(R.string.start_convert), name), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.show), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getInstance().showQueueDialog();
            }
        });
        snackbar.show();
        ConvertTask task = new ConvertTask();
        task.file = file;
        task.quality = quality;
        // The output name is the base name with ".mp3" in the music folder, relative to external
        // storage, where ConvertWorker writes and tags it.
        task.outputName = new File(Environment.DIRECTORY_MUSIC, name + ".mp3").getPath();

        task.status = "initalization";

        getInstance().getConversionQueue().enqueue(task);
        // Refreshed after enqueueing so the badge count includes the new task.
        getInstance().updateQueueBadge();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored; a successful chooser result is expected to
        // carry data with the file uri.
        if (requestCode == openFileRequestCode && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // the chooser returns a file:// uri; its decoded path is the file's
            final File file = new File(uri.getPath());
            showConvertDialog(file);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents carrying "notify" open the queue dialog; ones carrying "finish" clear the
        // notification with id 1.
        if (intent.hasExtra("notify")) {
            showQueueDialog();
        } else if (intent.hasExtra("finish")) {
            ((NotificationManager) getInstance().getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so anything run during it already sees this activity
        // through getInstance.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Requests storage, network and boot permissions; both listener callbacks are empty, so
        // the outcome changes nothing here.
        PermissionRequester.with(this)
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.RECEIVE_BOOT_COMPLETED")
                .listener(new PermissionListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }
                })
                .check();
        // The worker is started here, or kept from before a recreation; tasks added later by
        // startConversion go into this queue.
        conversionQueue = (ConvertWorker) getLastCustomNonConfigurationInstance();
        // Null on a fresh start, so a new worker is created and started; after a configuration
        // change the retained one keeps running.
        if (conversionQueue == null) {
            conversionQueue = new ConvertWorker();

            conversionQueue.start();
        }

        // After recreation the fragment manager restores the previous fragment itself, so adding
        // one here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, new VideoFragment()).commitAllowingStateLoss();
        }


        findViewById(R.id.video_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap runs after the ad handler finishes and is posted to the UI thread,
                // since fragment transactions and view changes must run there.
                adHandler.showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // commitAllowingStateLoss lets the swap go ahead even after state
                                // has been saved; the change may then be lost on restore.
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new VideoFragment()).commitAllowingStateLoss();
                                // on_video and on_music mark which fragment is showing; each
                                // button shows its own marker and hides the other.
                                findViewById(R.id.on_video).setVisibility(View.VISIBLE);
                                findViewById(R.id.on_music).setVisibility(View.GONE);
                            }
                        });

                    }
                });
            }
        });
        findViewById(R.id.music_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adHandler.showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new MusicFragment()).commitAllowingStateLoss();
                                findViewById(R.id.on_video).setVisibility(View.GONE);
                                findViewById(R.id.on_music).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });

        // The FFmpeg binary is loaded once here. Every handler only logs, and an unsupported
        // device is logged the same way, so a failed load leaves nothing but a log line.
        ffmpeg = FfmpegRunner.from(this);
        try {
            ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("ERROR", "start");
                }

                @Override
                public void onFailure() {
                    Log.e("ERROR", "Failure");
                }

                @Override
                public void onSuccess() {
                    Log.e("ERROR", "Success");
                }

                @Override
                public void onFinish() {
                    Log.e("ERROR", "Finish");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        // Created last; the click listeners read the field only when clicked, by which time it is
        // set.
        adHandler = new AdHandler(this, findViewById(R.id.adlayout), getString(R.string.ad_host), "up.php");
    }

    public ConvertWorker getConversionQueue() {
        return conversionQueue;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return conversionQueue;
    }

    @Override
    protected void onDestroy() {
        adHandler.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adHandler != null) {
            adHandler.onAdsReady();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Kept for updateQueueBadge.
        queueItem = menu.findItem(R.id.queue);


        // Fetch and store ShareActionProvider
        MenuItem item = menu.findItem(R.id.share);
        // The share provider gets its intent once, when the menu is built.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        shareProvider.setShareIntent(createShareIntent());

        return true;
    }

    /**
     * Plain-text send intent with a title and a store link built from this app's package name;
     * both the share provider and the share menu item use it.
     */
    private Intent createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, "MP3 Video Converter");
        String link = "https://play.google.com/store/apps/details?id=";
        link += getPackageName();

        sendIntent.putExtra(Intent.EXTRA_TEXT, "Convert your videos to mp3 " + Uri.parse(link));
        sendIntent.setType("text/plain");

        return sendIntent;
    }

    public void updateQueueBadge() {

        Drawable icon;
        // Context.getDrawable exists only from Lollipop on; older versions use the Resources
        // method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            icon = getResources().getDrawable(R.mipmap.conv_queue);
        } else {
            icon = getDrawable(R.mipmap.conv_queue);
        }
        // A positive queue size shows a red badge with the count, so 2 queued tasks show 2; an
        // empty queue hides the badge.
        if (conversionQueue.getQueueSize() > 0) {

            ActionItemBadge.update(this, queueItem,
                    icon, ActionItemBadge.BadgeStyles.RED, conversionQueue.getQueueSize());
        } else {
            ActionItemBadge.hide(queueItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Queue and open actions wait for the ad handler and then run on the UI thread; share
        // starts its chooser directly.
        if (id == R.id.queue) {
            adHandler.showAdThen(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQueueDialog();
                            AppApplication.getTracker().trackScreenView("/queue", "open queue");
                        }
                    });
                }
            });

        } else if (id == R.id.share) {
            startActivity(Intent.createChooser(createShareIntent(), "Share to"));
            AppApplication.getTracker().trackScreenView("/share", "share to");
        } else if (id == R.id.open) {
            adHandler.showAdThen(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, FileChooserActivity.class);

                            // The chooser starts at the root of external storage; its result
                            // returns to onActivityResult with openFileRequestCode.
                            intent.putExtra("path", Environment.getExternalStorageDirectory().getAbsolutePath());
                            startActivityForResult(intent, openFileRequestCode);

                            AppApplication.getTracker().trackScreenView("/file", "open file");
                        }
                    });
                }
            });
        }


        // Every selection, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the queue in a list backed by QueueAdapter, which reads the worker directly; an empty
     * queue shows the tv_conv text in place of the list.
     */
    public void showQueueDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.queue);
        final View dialogView = getLayoutInflater().inflate(R.layout.converting_queue, null);
        final ListView lv = dialogView.findViewById(R.id.lv_queue);
        if (getConversionQueue().getQueueSize() == 0) {
            lv.setVisibility(View.GONE);
            dialogView.findViewById(R.id.tv_conv).setVisibility(View.VISIBLE);
        }
        final QueueAdapter adapter = new QueueAdapter();
        lv.setAdapter(adapter);

        // refresh the list every second until the dialog is dismissed
        final boolean[] dismissed = {false};
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the queue empties, the list stays hidden for the rest of this dialog, even
                // if tasks are added later.
                if (getConversionQueue().getQueueSize() == 0) {
                    lv.setVisibility(View.GONE);
                    dialogView.findViewById(R.id.tv_conv).setVisibility(View.VISIBLE);
                }
                // Makes the list rebuild its rows from the current queue size and tasks.
                adapter.notifyDataSetInvalidated();
                // The flag lives in a one-element array so the dismiss listener can set it; after
                // dismissal, at most one pending tick still runs and then stops rescheduling.
                if (!dismissed[0])
                    handler.postDelayed(this, 1000);
            }
        }, 1000);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissed[0] = true;
            }
        });
        builder.setView(dialogView);
        // A null listener makes OK just close the dialog, which still fires the dismiss listener.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public AdHandler getAdHandler() {
        return adHandler;
    }

    /**
     * Marks the run as started in Stats right away, then executes the command on the UI thread.
     * Each output line goes to Stats as "update". Failure sets isError and success does not; both
     * then send "done", which reports to the Stats callback and clears isRunning. A command
     * already running is only logged.
     */
    public void runFfmpeg(final String[] command) {
        Stats.isRunning = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onStart() {
                            Log.e("ERROR", "Execute Start");
                        }

                        @Override
                        public void onProgress(String s) {
                            // Stats takes its argument as a JSON array, so the line is wrapped as
                            // its only element.
                            JSONArray arr = new JSONArray();
                            arr.put(s);
                            try {
                                Stats.execute("update", arr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String s) {
                            try {
                                // Set before "done" so Stats reports a failure and then clears the
                                // flag.
                                Stats.isError = true;
                                Stats.execute("done", null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.e("Error", "Success " + s);
                            try {
                                // A success can still be reported as a failure if an earlier
                                // update line matched the header-error pattern.
                                Stats.execute("done", null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.e("error", "Finish");
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over the worker's tasks with no copy, so each layout pass reflects the queue as it
     * is at that moment.
     */
    class QueueAdapter extends BaseAdapter {
        private QueueAdapter() {
        }

        @Override
        public int getCount() {
            return MainActivity.this.conversionQueue.getQueueSize();
        }

        @Override
        public Object getItem(int i) {
            return MainActivity.this.conversionQueue.getTask(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String name;
            // Inflated only when no view is recycled; reused rows are overwritten below.
            if (view == null) {
                view = MainActivity.this.getLayoutInflater().inflate(R.layout.convert_line, null);
            }
            ConvertTask task = MainActivity.this.conversionQueue.getTask(i);
            TextView tv = view.findViewById(R.id.tv_title);
            ProgressBar pb = view.findViewById(R.id.pb);
            name = task.file.getName();
            int dot = name.lastIndexOf(".");
            // Same extension rule as startConversion: a trailing dot keeps the name whole.
            if (dot > 0 && dot + 1 < name.length()) {
                name = name.substring(0, dot);
            }
            tv.setText(name);
            // Bar and label both show task.percent out of 100; the label format "%%%d" puts a
            // literal percent sign before the number, so 42 shows "%42".
            pb.setProgress(task.percent);
            pb.setMax(100);
            // Only the first row shows the extra pb_bar view.
            if (i == 0) {
                view.findViewById(R.id.pb_bar).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.pb_bar).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.tv_pb)).setText(String.format("%%%d", task.percent));

            return view;
        }
    }
}
