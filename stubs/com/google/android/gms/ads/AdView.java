package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner view, which no registry serves. A loaded banner is a
 * plain placeholder: its ad unit id on a solid block of the banner's size.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.answer(getContext(), () -> {
            setText("Ad: " + adUnitId);
            setBackgroundColor(Color.rgb(255, 213, 79));
            adListener.onAdLoaded();
        }, adListener::onAdFailedToLoad);
    }

    public void pause() {
        Log.i("AdView", "pause " + adUnitId);
    }

    public void resume() {
        Log.i("AdView", "resume " + adUnitId);
    }

    /** A destroyed banner tells its listener nothing more. */
    public void destroy() {
        Log.i("AdView", "destroy " + adUnitId);
        adListener = new AdListener() {
        };
    }
}
