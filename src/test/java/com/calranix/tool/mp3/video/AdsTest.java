package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import adserver.AdConfigServer;

/**
 * Jobs 12 and 13: the ads from the config server, and the tracker's screen views.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static boolean queueShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void configBannerShowsAndActionWaitsForInterstitial() throws Exception {
        AdConfigServer server = new AdConfigServer(new File("stubs"));
        try {
            MainActivity activity = Launch.launcher();
            LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adlayout);
            Launch.until(() -> ads.getChildCount() == 1, 10);
            assertEquals("[ident=com.calranix.tool.mp3.video]", server.requests.toString());
            Launch.run(1500);

            activity.onOptionsItemSelected(Launch.menuItem(activity, R.id.queue));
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
        assertTrue(queueShown());
        assertTrue(AppApplication.getTracker().hits.contains("/queue open queue"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adlayout)).getChildCount());
    }
}
