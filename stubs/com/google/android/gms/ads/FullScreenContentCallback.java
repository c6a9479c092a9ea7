package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen ad callback, which no registry serves.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
