/*
 * Records each tracking call as a string in hits; unlike the real tracker, sends nothing.
 */
package org.piwik.sdk;

import android.app.Application;

import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the Piwik analytics SDK's Tracker (not served): keeps each hit and sends nothing.
 */
public class Tracker {
    public enum ExtraIdentifier {
        APK_CHECKSUM
    }

    /**
     * The hits in the order they came: "download <package> <identifier>", or "<path> <title>".
     */
    public final List<String> hits = new Vector<>();

    public Tracker(String url, int siteId) {
    }

    /**
     * The download hit of the application.
     */
    public void trackAppDownload(Application application, ExtraIdentifier identifier) {
        hits.add("download " + application.getPackageName() + " " + identifier);
    }

    /**
     * A screen view.
     */
    public void trackScreenView(String path, String title) {
        hits.add(path + " " + title);
    }
}
