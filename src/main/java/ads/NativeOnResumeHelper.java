package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

/**
 * Native ad shown on resume, bound to R.id.native_on_resume with a fixed ad unit id.
 */
public class NativeOnResumeHelper {
    AdMobNativeOnResume adMobNativeOnResume;
    public Activity activityInstance = null;
    public boolean isLoading = false;

    InterstitialHelperInterface interstitialHelperInterface;


    public NativeOnResumeHelper(Activity actInstance) {
        activityInstance = actInstance;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void closeNativeAdmob() {
        // Throws a NullPointerException if nothing has been loaded yet.
        adMobNativeOnResume.CloseInterstititial();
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

            if (adMobNativeOnResume == null) {
                adMobNativeOnResume = activityInstance.findViewById(R.id.native_on_resume);
                adMobNativeOnResume.setAdMobNativeFullScreenInterface(new AdMobNativeOnResume.AdMobNativeFullScreenInterface() {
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

            isLoading = true;
            adMobNativeOnResume.LoadNativeAd(activityInstance, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        }
    }

    private boolean CustomNativeInterstitialReadyAnPlayed() {
        boolean returnValue = false;
        if (adMobNativeOnResume != null && adMobNativeOnResume.isNativeAdLoaded()) {
            adMobNativeOnResume.ShowInterstitial();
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
        if (adMobNativeOnResume != null && adMobNativeOnResume.isVisible()) {
            adMobNativeOnResume.CloseInterstititial();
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
