package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener, which no registry serves.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
