package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' native ad, which no registry serves: it carries a placeholder
 * headline.
 */
public class NativeAd {
    private String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        headline = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
