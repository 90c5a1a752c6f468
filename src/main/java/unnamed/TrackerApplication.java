/*
 * Application base that builds one Piwik Tracker on first use from the subclass's URL and site id,
 * then hands that same instance to every caller.
 */
package unnamed;

import android.app.Application;

import org.piwik.sdk.Tracker;

/**
 * An Application that owns one analytics Tracker, made on first use from the subclass's settings.
 */
public abstract class TrackerApplication extends Application {
    private Tracker tracker;

    public abstract String getTrackerUrl();

    public abstract Integer getSiteId();

    /**
     * synchronized so that two threads calling at the same time cannot each build a Tracker.
     */
    public synchronized Tracker tracker() {
        if (tracker == null) {
            tracker = new Tracker(getTrackerUrl(), getSiteId());
        }
        return tracker;
    }
}
