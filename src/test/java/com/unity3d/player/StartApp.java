package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: Robolectric creates App from the manifest and launches
 * UnityPlayerActivity, then lets the main looper run until billing has answered. The README's
 * start command runs it with the app's whole log on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // This launches the activity through create, start, postCreate, resume and visible.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Billing answers are posted to the main looper, so they arrive only here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
