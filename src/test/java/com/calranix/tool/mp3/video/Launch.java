/*
 * Drives the app under Robolectric the way a device would. launcher() resolves the manifest's
 * launch intent and brings that activity up. until() and run() advance the main looper in 20 ms
 * steps while the test thread sleeps, so both posted work and work on other threads get time.
 * shows() then checks what the screen displays.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app as Android does and runs its main looper, for the start and the tests.
 */
public final class Launch {
    private Launch() {
    }

    /**
     * The manifest's launcher activity, created, started, resumed and shown.
     */
    public static MainActivity launcher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher as the home screen would, so a change to the manifest's launcher
        // entry shows up here; getLaunchIntentForPackage gives null when there is none, and the
        // next line then throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible; the
        // cast requires the launcher entry to be MainActivity.
        MainActivity main = (MainActivity) Robolectric.buildActivity(activity, intent).setup().get();
        // Runs the tasks already due on the main looper, such as those posted during start-up, so
        // callers see a settled screen; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The item of the activity's toolbar menu.
     */
    public static MenuItem menuItem(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Runs the main looper, its clock going with the wall clock, until the condition holds; fails
     * after the given seconds.
     */
    public static void until(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is on the wall clock because conditions may wait on other threads; 1000L
        // keeps the product a long, so 10 seconds gives end = now + 10000.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before any step, so one already true returns without moving the
        // looper; the assertion comes before idling, so a timeout fails instead of looping on.
        while (!condition.call()) {
            assertTrue("still waiting after " + seconds + " s", System.currentTimeMillis() < end);
            // Each round moves the looper's clock 20 ms and then sleeps 20 ms, keeping looper time
            // near wall time so delayed posts and background work come due together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper for the given milliseconds.
     */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The limit is the wait in whole seconds plus 5, so the assertion can't fire before the
        // deadline: 100 ms gives 0 + 5 = 5 s, and 2500 ms gives 2 + 5 = 7 s.
        until(() -> System.currentTimeMillis() >= end, (int) (millis / 1000) + 5);
    }

    /**
     * Whether a TextView under root shows the text.
     */
    public static boolean shows(View root, CharSequence text) {
        // Texts are compared as strings, so styled text matches plain text; a match counts only if
        // isShown(), that is, if it and all its ancestors are visible.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        // Searches depth-first and stops at the first shown match; a null root is neither type, so
        // it gives false.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
