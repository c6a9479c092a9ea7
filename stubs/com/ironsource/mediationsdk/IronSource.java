package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.OfferwallListener;

/**
 * Stand-in for the offerwall SDK, an ad service that no registry serves. The offerwall is
 * available once initialised while online; showing it reports opened, then closed, on the main
 * looper. It credits nothing unless a test calls credit.
 */
public class IronSource {
    private static Activity activity;
    private static OfferwallListener listener;
    private static int totalCredits;

    public static void init(Activity activity, String appKey) {
        IronSource.activity = activity;
        Log.i("IronSource", "init " + appKey);
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        IronSource.listener = listener;
    }

    public static boolean isOfferwallAvailable() {
        if (activity == null) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showOfferwall(String placementName) {
        Log.i("IronSource", "showOfferwall " + placementName);
        if (isOfferwallAvailable()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(listener::onOfferwallOpened);
            handler.post(listener::onOfferwallClosed);
        }
    }

    /** The stand-in's own: a test credits the user, as the offerwall's server would. */
    public static void credit(int credits) {
        totalCredits += credits;
        listener.onOfferwallAdCredited(credits, totalCredits, false);
    }
}
