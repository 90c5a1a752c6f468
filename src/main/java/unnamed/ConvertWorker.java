/*
 * Runs audio conversions one at a time on a background thread. Callers enqueue ConvertTask
 * objects, and the run loop polls the pending queue every two seconds; when Stats reports started
 * and not running, it takes the next task, builds ffmpeg arguments (stream copy or re-encode at a
 * bitrate) and starts them through MainActivity.runFfmpeg. Results come back through the
 * Stats.Callback methods, which this object receives after registering itself in the constructor,
 * and they act on the shared current task. On success the output is read with mp3agic, cover art
 * is taken from the source file through Glide (or the launcher icon if that fails), and the tagged
 * MP3 is saved under the output name. Afterwards the task leaves the tasks list, the queue badge
 * is refreshed and the listener is told. The progress and finished notifications share id 1, so
 * each replaces the other.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calranix.tool.mp3.video.MainActivity;
import com.calranix.tool.mp3.video.R;
import com.calranix.tool.mp3.video.Stats;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class ConvertWorker extends Thread implements Stats.Callback {
    /**
     * Holds tasks not yet started; run removes them one by one in FIFO order. tasks keeps every
     * enqueued task, including the one converting, until it finishes or is dropped, and
     * getQueueSize and getTask read from it.
     */
    private Queue<ConvertTask> pending = new LinkedBlockingQueue<>();
    private Vector<ConvertTask> tasks = new Vector<>();
    /**
     * Reused for the progress notification only; notifyDone builds its own builder.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private ConvertListener listener;
    /**
     * The task that the Stats callbacks refer to. run sets it, and the finishing paths (success
     * bookkeeping, restoreOriginal, onNoStream) set it back to null.
     */
    private ConvertTask current;
    /**
     * True while the 128k retry started by onFailure is in progress; it is cleared when a new task
     * starts and when a task ends.
     */
    private boolean busy;

    public ConvertWorker() {
        // Stats holds a single static callback, so constructing another worker takes the callbacks
        // away from this one.
        Stats.callbackHandler = this;
        // MainActivity.getInstance() must already return a live activity here, because the
        // notification service and the builder both need it as their Context.
        notificationManager = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(MainActivity.getInstance()).setSmallIcon(R.mipmap.ic_launcher);
        PendingIntent resultPendingIntent;

        // Tapping the progress notification opens MainActivity with the extra "notify" set to 1.
        Intent resultIntent = new Intent(MainActivity.getInstance(), MainActivity.class);
        Bundle b = new Bundle();
        b.putInt("notify", 1);
        resultIntent.putExtras(b);
        // Request code 0 and no flags; notifyDone uses request code 1 for its own intent.
        resultPendingIntent = PendingIntent.getActivity(MainActivity.getInstance(), 0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
    }
    public void setListener(ConvertListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The loop has no exit condition: an interrupt is only logged, and the thread goes on
        // sleeping and polling.
        while (true) {
            // Stats.isRunning is set to true below, so no second task starts until it is cleared
            // again.
            if (Stats.isStarted && !Stats.isRunning) {
                // poll returns null on an empty queue, and the loop then only sleeps.
                ConvertTask task = pending.poll();
                if (task != null) {
                    // Removes whatever notification is showing under id 1, whether progress or
                    // "done", before this task's progress notification is posted.
                    notificationManager.cancel(1);
                    // A new task starts with no retry recorded, so its first failure gets the 128k
                    // retry.
                    busy = false;
                    Stats.isRunning = true;
                    String filename = task.file.getName();
                    current = task;
                    current.status = "Converting";
                    Vector<String> cmd = new Vector<>();
                    // "copy" selects the stream-copy argument list. Any other quality is taken as
                    // a bitrate in kbit/s: for example, "192" becomes "-ab 192k" with libmp3lame
                    // encoding, and -vn drops video in both branches.
                    if (task.quality.equals("copy")) {
                        cmd.add("-i");
                        cmd.add(current.file.getAbsolutePath());
                        cmd.add("-acodec");
                        cmd.add("libmp3lame");
                        cmd.add("-vn");
                        cmd.add("-loglevel");
                        cmd.add("debug");
                        cmd.add("-c:a");
                        cmd.add("copy");
                        cmd.add("-strict");
                        cmd.add("-2");
                        cmd.add("-y");
                        // The output goes to the root of external storage under outputName, and -y
                        // lets ffmpeg overwrite an existing file of that name.
                        cmd.add(new File(Environment.getExternalStorageDirectory(), current.outputName).getAbsolutePath());
                    } else {
                        cmd.add("-i");
                        cmd.add(current.file.getAbsolutePath());

                        cmd.add("-vn");
                        cmd.add("-ab");
                        cmd.add(task.quality + "k");
                        cmd.add("-acodec");
                        cmd.add("libmp3lame");
                        cmd.add("-loglevel");
                        cmd.add("debug");
                        cmd.add("-strict");
                        cmd.add("-2");
                        cmd.add("-y");
                        cmd.add(new File(Environment.getExternalStorageDirectory(), current.outputName).getAbsolutePath());
                    }

                    MainActivity.getInstance().runFfmpeg(cmd.toArray(new String[cmd.size()]));
                    builder.setContentTitle(filename);
                    builder.setContentText("Converting...");
                    // The notification is posted after runFfmpeg is called, and onProgress then
                    // updates it under the same id.
                    notificationManager.notify(1, builder.build());

                }
            }
            try {
                // A task enqueued while the thread is sleeping can wait up to two seconds before
                // it is picked up.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The task goes into both collections: pending drives the run loop, and tasks backs the queue
     * list and badge count.
     */
    public void enqueue(ConvertTask task) {
        pending.add(task);
        tasks.add(task);
    }

    @Override
    public void onProgress(int position) {
        if (current != null) {
            float currentPercent = (float) ((double)this.current.position / this.current.duration);
            current.percent = (int) (currentPercent * 100);
            // The timestamp is stored in whole seconds since the epoch.
            current.timestamp = System.currentTimeMillis() / 1000;
            current.position = position;
            // The bar has a maximum of 100 and is determinate, so it shows percent directly.
            builder.setProgress(100, current.percent, false);
            notificationManager.notify(1,builder.build()); // this is ID for notification, its not a state
        }
    }

    @Override
    public void onDuration(int duration) {
        if (current != null) {
            // This duration is the denominator that onProgress divides by.
            current.duration = duration;
        }
    }

    @Override
    public void onSuccess() {
        if (current != null) {
            File original = null;
            try {
                // The task is captured in a final variable so the UI-thread code can still reach
                // it after current changes.
                final ConvertTask task = current;
                File file = new File(Environment.getExternalStorageDirectory(), current.outputName);
                // The fresh output is moved to a ".bk" name so it can be read as the source while
                // the tagged result is written back under the original output name.
                file.renameTo(new File(Environment.getExternalStorageDirectory(), current.outputName + ".bk"));
                original = new File(Environment.getExternalStorageDirectory(), current.outputName + ".bk");
                Mp3File mp3 = new Mp3File(original.getAbsolutePath());
                final ID3v2 tag = mp3.getId3v2Tag();
                final File finalOriginal = original;
                // The Glide request is started from the UI thread, and its callbacks also run
                // there, so the save and the bookkeeping happen on the UI thread rather than on
                // this worker.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide decodes an image from the source file, and the result becomes the
                        // cover art.
                        Glide.with(MainActivity.getInstance())
                                .load(task.file)
                                .asBitmap()
                                .listener(new RequestListener<File, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                        e.printStackTrace();
                                        // When no image can be decoded, the launcher icon is used
                                        // as the cover instead.
                                        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(),
                                                R.mipmap.ic_launcher);
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        // The cover is compressed to JPEG at quality 75 and stored
                                        // with the "image/jpg" type in the ID3v2 tag.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                                        byte[] imageBytes = bos.toByteArray();
                                        tag.setAlbumImage(imageBytes, "image/jpg");
                                        // go ahead and save to the standard place:
                                        try {
                                            // On success the tagged file replaces the output name
                                            // and the .bk copy is removed.
                                            mp3.save(new File(Environment.getExternalStorageDirectory(), current.outputName).getAbsolutePath());
                                            finalOriginal.delete();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            // On a write error the untagged .bk file is renamed
                                            // back, so the output name still holds the converted
                                            // audio.
                                            finalOriginal.renameTo(new File(Environment.getExternalStorageDirectory(), current.outputName));
                                        } catch (NotSupportedException e1) {
                                            e1.printStackTrace();
                                        }

                                        // The finishing steps here are the same as in
                                        // onResourceReady and restoreOriginal: remove the task,
                                        // post the "done" notification once tasks is empty, clear
                                        // current, refresh the badge, and call the listener.
                                        busy = false;
                                        tasks.remove(current);
                                        if (tasks.size() == 0) {
                                            notifyDone();
                                        }
                                        current = null;
                                        MainActivity.getInstance().updateQueueBadge();
                                        if (listener != null) {
                                            // onAllDone is called after every finished task,
                                            // whether or not tasks is empty.
                                            listener.onAllDone();
                                        }
                                        // Returning true tells Glide the failure is handled, so
                                        // the SimpleTarget below is not called for it.
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Returning false lets Glide pass the bitmap on to the
                                        // SimpleTarget.
                                        return false;
                                    }
                                }).override(800, 600)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        resource.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                                        byte[] imageBytes = bos.toByteArray();
                                        tag.setAlbumImage(imageBytes, "image/jpg");
                                        // go ahead and save to the standard place:
                                        try {
                                            mp3.save(new File(Environment.getExternalStorageDirectory(), current.outputName).getAbsolutePath());
                                            // The backup is deleted only after a successful save;
                                            // a failed write puts it back under the output name.
                                            finalOriginal.delete();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            finalOriginal.renameTo(new File(Environment.getExternalStorageDirectory(), current.outputName));
                                        } catch (NotSupportedException e1) {
                                            e1.printStackTrace();
                                        }

                                        busy = false;
                                        tasks.remove(current);
                                        if (tasks.size() == 0) {
                                            notifyDone();
                                        }
                                        current = null;
                                        MainActivity.getInstance().updateQueueBadge();
                                        if (listener != null) {
                                            listener.onAllDone();
                                        }
                                    }
                                });
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                restoreOriginal(original);
            } catch (UnsupportedTagException e) {
                e.printStackTrace();
                restoreOriginal(original);
            } catch (InvalidDataException e) {
                e.printStackTrace();
                restoreOriginal(original);
            }
            
        }
    }
    /**
     * Undoes the ".bk" rename from onSuccess, then runs the same finishing steps as a successful
     * save.
     */
    private void restoreOriginal(File original) {
        original.renameTo(new File(Environment.getExternalStorageDirectory(), current.outputName));
        busy = false;
        tasks.remove(current);
        if (tasks.size() == 0) {
            notifyDone();
        }
        current = null;
        MainActivity.getInstance().updateQueueBadge();
        if (listener != null) {
            listener.onAllDone();
        }
    }
    /**
     * Builds a separate notification whose intent carries "finish" set to true; the local builder
     * shadows the field, so the progress builder is left unchanged.
     */
    private void notifyDone() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.getInstance()).setSmallIcon(R.mipmap.ic_launcher);
        PendingIntent resultPendingIntent;
        Intent resultIntent = new Intent(MainActivity.getInstance(), MainActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("finish", true);
        resultIntent.putExtras(b);

        // Request code 1: under the progress notification's 0 the system would hand back its
        // pending intent, extras and all.
        resultPendingIntent = PendingIntent.getActivity(MainActivity.getInstance(), 1, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText("Converting are done");
        builder.setContentTitle(MainActivity.getInstance().getString(R.string.app_name));
        // The progress notification is cancelled and the "done" notification is posted under the
        // same id 1.
        notificationManager.cancel(1);
        notificationManager.notify(1, builder.build());
    }
    @Override
    public void onFailure() {
        // The first failure of a task retries once at 128k. busy marks that the retry is in
        // progress, and a second failure gives up through onNoStream. A task that onNoStream has
        // already dropped is not retried.
        if (busy || current == null) {
            onNoStream();
        } else {

            busy = true;
            Vector<String> cmd = new Vector<>();
            // The new quality stays on the task, so it reads "128" after a retry.
            current.quality = "128";
            if (current.quality.equals("copy")) {
                cmd.add("-i");
                cmd.add(current.file.getAbsolutePath());
                cmd.add("-acodec");
                cmd.add("libmp3lame");
                cmd.add("-vn");
                cmd.add("-loglevel");
                cmd.add("debug");
                cmd.add("-c:a");
                cmd.add("copy");
                cmd.add("-strict");
                cmd.add("-2");
                cmd.add("-y");
                cmd.add(new File(Environment.getExternalStorageDirectory(), current.outputName).getAbsolutePath());
            } else {
                cmd.add("-i");
                cmd.add(current.file.getAbsolutePath());
               cmd.add("-vn");
                cmd.add("-ab");
                cmd.add(current.quality + "k");
                cmd.add("-acodec");
                cmd.add("libmp3lame");
                cmd.add("-loglevel");
                cmd.add("debug");
                cmd.add("-strict");
                cmd.add("-2");
                cmd.add("-y");
                cmd.add(new File(Environment.getExternalStorageDirectory(), current.outputName).getAbsolutePath());
            }
            // The retry writes to the same output path, and -y overwrites whatever the failed run
            // left there.
            MainActivity.getInstance().runFfmpeg(cmd.toArray(new String[cmd.size()]));
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Snackbars must be shown from the UI thread; R.string.cantcopy is shown while
                    // the retry runs.
                    Snackbar.make(MainActivity.getInstance().findViewById(android.R.id.content), R.string.cantcopy, Snackbar.LENGTH_LONG).show();
                }
            });
        }

    }


    @Override
    public void onNoStream() {
        if (current != null) {
            final ConvertTask task = current;
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The extension is stripped for the message: "clip.mp4" becomes "clip". With
                    // index > 0, a name such as ".mp4" is kept whole.
                    String filename =  task.file.getName();
                    int index = filename.lastIndexOf(".");
                    if (index > 0) {
                        filename = filename.substring(0, index);
                    }

                    // R.string.error is used as a format string, with the file name as its one
                    // argument.
                    Toast.makeText(MainActivity.getInstance(), String.format(MainActivity.getInstance().getString(R.string.error), filename), Toast.LENGTH_LONG).show();
                    // Unlike the success path, this gives up on the task without posting the
                    // "done" notification or calling the listener.
                    busy = false;
                    tasks.remove(current);
                    current = null;
                    MainActivity.getInstance().updateQueueBadge();
                }
            });
            // This runs on the calling thread, so it may run before the Toast and bookkeeping
            // above, which are posted to the UI thread.
            notificationManager.cancel(1);

        }
    }

    /**
     * The count includes the task being converted, because it stays in tasks until it finishes.
     */
    public int getQueueSize() {
        return tasks.size();
    }

    /**
     * Tasks are indexed in enqueue order, and Vector.get throws ArrayIndexOutOfBoundsException
     * when pos is out of range.
     */
    public ConvertTask getTask(int pos) {
        return tasks.get(pos);
    }

    public interface ConvertListener {
        void onAllDone();
    }
}
