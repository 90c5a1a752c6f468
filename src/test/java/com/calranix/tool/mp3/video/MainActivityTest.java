/*
 * Launches the app through Launch and checks several things: the toolbar menu and first tab, the
 * share chooser's text, how MainActivity handles the finish and notify extras of a new intent, and
 * the notification a boot broadcast posts. Menu actions and new intents are fed straight to the
 * activity's methods, so the tests cover its reactions rather than input dispatch.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.VideoFragment;

/**
 * The start, share, the notification taps and the boot notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsToolbarItemsAndVideoTab() throws Exception {
        MainActivity activity = Launch.launcher();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.queue));
        assertNotNull(menu.findItem(R.id.share));
        assertNotNull(menu.findItem(R.id.open));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof VideoFragment);
        // The start must have logged this exact hit string on the tracker.
        assertTrue(AppApplication.getTracker().hits.contains("download com.calranix.tool.mp3.video APK_CHECKSUM"));
    }

    @Test
    public void shareStartsChooserWithStoreLink() throws Exception {
        MainActivity activity = Launch.launcher();
        activity.onOptionsItemSelected(Launch.menuItem(activity, R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_TEXT must
        // hold the store link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Convert your videos to mp3 https://play.google.com/store/apps/details?id=com.calranix.tool.mp3.video",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationTapsOpenQueueOrCancelDoneNotification() throws Exception {
        MainActivity activity = Launch.launcher();
        NotificationManager notifications = (NotificationManager) activity.getSystemService("notification");
        notifications.notify(1, new Notification());
        // The test posts id 1 itself, so a new intent with finish set to true has a notification
        // to remove.
        activity.onNewIntent(new Intent().putExtra("finish", true));
        assertNull(shadowOf(notifications).getNotification(1));

        // A notify extra must open a dialog whose visible text includes the queue string, which is
        // found by walking the latest dialog's view tree.
        activity.onNewIntent(new Intent().putExtra("notify", 1));
        assertTrue(Launch.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.queue)));
    }

    @Test
    public void bootPostsNotificationThatOpensMainActivity() throws Exception {
        // The boot broadcast reaches the app's receiver through the main looper, so run(100) lets
        // it and the work it posts happen before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Launch.run(100);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        // getNotification gives null when nothing was posted under 252, and the next line then
        // throws instead of asserting.
        Notification notification = shadowOf(notifications).getNotification(252);
        assertEquals("click to open", shadowOf(notification).getContentText());
        // The tap action must be a PendingIntent whose saved intent names MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
