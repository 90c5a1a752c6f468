package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's app events, with FacebookSdk: activating it logs nothing.
 */
public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * Does nothing here, whereas the Facebook SDK's activateApp starts logging app activation
     * events.
     */
    public static void activateApp(Application application) {
    }
}
