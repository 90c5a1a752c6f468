/*
 * Robolectric tests for the ad wiring in MainActivity, run both with and without an AdConfigServer
 * built on the stubs folder. They check that a configured banner is added and that the queue
 * action waits for an interstitial. They check that without the server the action runs at once and
 * reaches the tracker. They also check that destroy ends the Timer thread, and that banners and
 * the ad adapter keep the expected view and item counts.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.adlib.AdBanner;
import com.brivofen.adlib.BannerAdmob;
import com.brivofen.adlib.BannerFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import adserver.AdConfigServer;

/**
 * The ads from the config server, and the tracker's screen views.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Treats the most recent dialog as the queue dialog; returns false when no dialog has been
     * created.
     */
    private static boolean queueShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void configBannerShowsAndActionWaitsForInterstitial() throws Exception {
        AdConfigServer server = new AdConfigServer(new File("stubs"));
        try {
            MainActivity activity = Launch.launcher();
            LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adlayout);
            // Polls until exactly one banner view is in the ad layout, with 10 as the limit passed
            // to Launch.until.
            Launch.until(() -> ads.getChildCount() == 1, 10);
            // The server records each request it gets. Exactly one is expected, carrying the app's
            // package as ident.
            assertEquals("[ident=com.calranix.tool.mp3.video]", server.requests.toString());
            Launch.run(1500);

            activity.onOptionsItemSelected(Launch.menuItem(activity, R.id.queue));
            // Right after the click, the queue dialog must not be up yet because the action waits
            // behind the interstitial. It must appear within the limit of 5.
            assertFalse(queueShown());
            Launch.until(AdsTest::queueShown, 5);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutServerActionRunsAtOnceAndReachesTracker() throws Exception {
        MainActivity activity = Launch.launcher();
        Launch.run(1500);
        activity.onOptionsItemSelected(Launch.menuItem(activity, R.id.queue));
        // With no config server there is no interstitial. So the dialog is already showing when
        // the click returns, the tracker holds a hit for the queue screen, and no banner was
        // added.
        assertTrue(queueShown());
        assertTrue(AppApplication.getTracker().hits.contains("/queue open queue"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adlayout)).getChildCount());
    }

    @Test
    public void destroyEndsTheAdTimerThread() throws Exception {
        // Threads alive before setup are removed from the set, and of the new ones, those named
        // with the Timer- prefix that java.util.Timer gives its threads must number exactly one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        controller.destroy();
        Thread timer = timers.iterator().next();
        // The thread gets up to 5000 ms to end after destroy; isAlive must then be false.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void reloadedBannersReplaceTheirViews() throws Exception {
        MainActivity activity = Launch.launcher();
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adlayout);
        // Null listeners, since these banners are only checked for their view count.
        AdBanner facebook = new BannerFacebook(activity, ads, "facebook", null);
        AdBanner admob = new BannerAdmob(activity, ads, "admob", null);
        Launch.run(100);
        assertEquals(2, ads.getChildCount());
        facebook.reload();
        admob.reload();
        Launch.run(100);
        // Still two children after reload shows that each reload replaces its old view rather than
        // adding another.
        assertEquals(2, ads.getChildCount());
    }

    @Test
    public void adAdapterWithoutNativeAdsListsEachItemOnce() throws Exception {
        MainActivity activity = Launch.launcher();
        String[] items = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l"};
        // Creates the inner AdAdapter on the activity's ad handler. With no native ads, its count
        // and positions must match the wrapped adapter one to one.
        BaseAdapter adapter = activity.getAdHandler().new AdAdapter(
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        assertEquals(items.length, adapter.getCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], adapter.getItem(i));
            // Each row is a ViewGroup whose first child is the wrapped adapter's TextView.
            assertEquals(items[i], ((TextView) ((ViewGroup) adapter.getView(i, null, null)).getChildAt(0)).getText().toString());
        }
    }
}
