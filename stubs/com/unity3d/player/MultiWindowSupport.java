package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's multi-window helper. Resizable windows are allowed only while
 * the activity is in multi-window mode, so a full-screen activity pauses and resumes the player in
 * onPause and onResume.
 */
public class MultiWindowSupport {
    private static boolean inMultiWindowMode;

    public static boolean getAllowResizableWindow(Activity activity) {
        return inMultiWindowMode;
    }

    public static void saveMultiWindowMode(Activity activity) {
        inMultiWindowMode = activity.isInMultiWindowMode();
    }
}
