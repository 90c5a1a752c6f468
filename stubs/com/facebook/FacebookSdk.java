package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, on which the Audience Network ads run: the served one refuses to
 * start without a Facebook app id, which the app doesn't give. Initialising it does nothing.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * sdkInitialize returns at once here, whereas the Facebook SDK's version sets the SDK up for
     * the given context.
     */
    public static void sdkInitialize(Context context) {
    }
}
