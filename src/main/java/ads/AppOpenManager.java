package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.App;

/**
 * App-open ad for the ad unit id passed to the constructor. It loads at once, and again after each
 * show; App.adShowedApp is true while the ad is up. It shows on activity, which AdManager points
 * at each new activity.
 */
public class AppOpenManager {
    Activity activity;
    private final String adUnitId;
    private AppOpenAd appOpenAd;
    /**
     * Limits the manager to one request at a time; it is cleared on both success and failure.
     */
    private boolean isLoading = false;

    public AppOpenManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        // Loading starts here, so an ad can be ready by the first showAdIfAvailable.
        loadAd();
    }

    /**
     * Shows the ad when one is loaded and returns true; otherwise starts a load and returns false.
     */
    public boolean showAdIfAvailable() {
        if (appOpenAd == null) {
            loadAd();
            return false;
        }
        // Set for each show, since every show uses a newly loaded AppOpenAd.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                App.adShowedApp = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                App.adShowedApp = false;
                // The next ad is requested on dismissal, so it never replaces the one on screen.
                loadAd();
            }
        });
        appOpenAd.show(activity);
        // Dropped right after show, so one ad is never shown twice.
        appOpenAd = null;
        return true;
    }

    private void loadAd() {
        // While a request is running, a call to showAdIfAvailable returns false without sending a
        // second request.
        if (isLoading) {
            return;
        }
        isLoading = true;
        AppOpenAd.load(activity, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                isLoading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoading = false;
                // A failure is never retried here; the next showAdIfAvailable requests again.
                Log.e("appOpenTest", "onAdFailedToLoad: " + loadAdError);
            }
        });
    }
}
