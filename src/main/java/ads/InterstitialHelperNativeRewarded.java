package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

/**
 * Native rewarded-style ad bound to R.id.native_interstitial_rewarded, with a fixed ad unit id.
 */
public class InterstitialHelperNativeRewarded {
    AdMobNativeInterstitialRewarded adMobNativeInterstitialRewarded;
    public Activity activityInstance = null;
    public boolean isLoading = false;

    InterstitialHelperInterface interstitialHelperInterface;


    public InterstitialHelperNativeRewarded(Activity actInstance) {
        activityInstance = actInstance;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void closeNativeAdmob() {
        // Throws a NullPointerException if nothing has been loaded yet.
        adMobNativeInterstitialRewarded.CloseInterstititial();
    }

    public void setInterstitialHelperInterface(InterstitialHelperInterface interfaces) {
        interstitialHelperInterface = interfaces;
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * Both arguments are ignored. The call shows the ad if it is ready; otherwise it reloads and
     * returns false.
     */
    public boolean CallInterstitial(Activity actInstance, String id) {
        return CustomNativeInterstitialReadyAnPlayed();
    }

    private void loadNativeFullScreenInterstitial() {
        if (activityInstance != null) {

            if (adMobNativeInterstitialRewarded == null) {
                adMobNativeInterstitialRewarded = activityInstance.findViewById(R.id.native_interstitial_rewarded);
                adMobNativeInterstitialRewarded.setAdMobNativeFullScreenInterface(new AdMobNativeInterstitialRewarded.AdMobNativeFullScreenInterface() {
                    @Override
                    public void onInterstitialLoaded() {
                        Log.e("interstitialRewarded123", "native int loaded: ");
                        isLoading = false;
                        // A listener must be set before loading. A failed load only clears
                        // isLoading and doesn't notify the listener.
                        interstitialHelperInterface.InterstitialLoaded();
                    }

                    @Override
                    public void onInterstitialFailedToLoad() {
                        isLoading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");

                    }

                    @Override
                    public void onInterstitialClosed() {
                        interstitialHelperInterface.InterstitialClosed();
                        Log.e("interstitialTest123", "onInterstitialClosed: 123 ");
                    }

                    @Override
                    public void onInterstitalShown() {
                    }

                    @Override
                    public void OnNativeOpened() {
                        interstitialHelperInterface.OnNativeOpened();
                    }
                });
            }

            // The flag is raised for each new load request.
            isLoading = true;
            adMobNativeInterstitialRewarded.LoadNativeAd(activityInstance, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
    }

    private boolean CustomNativeInterstitialReadyAnPlayed() {
        boolean returnValue = false;
        if (adMobNativeInterstitialRewarded != null && adMobNativeInterstitialRewarded.isNativeAdLoaded()) {
            adMobNativeInterstitialRewarded.ShowInterstitial();
            returnValue = true;
        } else {
            loadNativeFullScreenInterstitial();
        }
        return returnValue;
    }


    /**
     * Returns true when it consumed the back press by closing a visible ad.
     */
    public boolean onBackPressed() {
        if (adMobNativeInterstitialRewarded != null && adMobNativeInterstitialRewarded.isVisible()) {
            adMobNativeInterstitialRewarded.CloseInterstititial();
            return true;
        }

        return false;
    }


    public interface InterstitialHelperInterface {
        void InterstitialLoaded();

        void InterstitialClosed();

        void ImageUseInterstitialFinished();

        void OnNativeOpened();
    }
}
