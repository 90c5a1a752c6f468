package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (its called member is in no published build): initialising it
 * does nothing.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void a(Context context) {
    }
}
