package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's app events (its called member is in no published build):
 * activating it logs nothing.
 */
public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void a(Application application) {
    }
}
