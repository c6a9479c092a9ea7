/*
 * Sets up the application process by starting Flurry analytics, giving WebView a separate data
 * directory in non-main processes, and starting the Mobile Ads SDK, in that order. The public
 * static fields hold app-open managers and flags at the class level, and none of them is assigned
 * here.
 */
package com.unity3d.player;

import ads.AppOpenManager;
import ads.AppOpenManagerResume;
import ads.AppOpenManagerResume2;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class App extends Application {

    /**
     * Static and public, so these managers are reachable without an App instance.
     */
    static public AppOpenManager appOpenManager;
    static public AppOpenManagerResume appOpenManagerResume;
    static public AppOpenManagerResume2 appOpenManagerResume2;
    static public boolean onResumeFlag, onCreatedShowed, adShowedApp,soundIsPlayingFlag;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // BuildConfig resolves to the same package's class, so the Flurry key comes from
        // com.unity3d.player.BuildConfig.
        new FlurryAgent.Builder()
                .withDataSaleOptOut(false) //CCPA - USA
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.ERROR)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, BuildConfig.flurry_key);

        // WebView data directories must be distinct per process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            // Only secondary processes get a suffix, and it must be set before that process first
            // uses WebView.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // The completion callback is empty, so startup carries on whatever status comes back.
        MobileAds.initialize(mContext,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });


    }
}
