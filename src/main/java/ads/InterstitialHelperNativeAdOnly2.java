package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

/**
 * Same as InterstitialHelperNativeAdOnly, but bound to R.id.native_fullscreen_interstitial2 and
 * the second view class.
 */
public class InterstitialHelperNativeAdOnly2 {
    AdMobNativeFullScreenInterstitial2 adMobNativeFullScreenInterstitial;
    public Activity activityInstance = null;
    public boolean isLoading = false;
    public String ad_id = "";

    InterstitialHelperInterface interstitialHelperInterface;


    public InterstitialHelperNativeAdOnly2(Activity activity, String str) {
        activityInstance = activity;
        ad_id = str;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void closeNativeAdmob() {
        // Throws a NullPointerException if nothing has been loaded yet, because the view is only
        // looked up on the first load.
        adMobNativeFullScreenInterstitial.CloseInterstititial();
    }

    public void setInterstitialHelperInterface(InterstitialHelperInterface interfaces) {
        interstitialHelperInterface = interfaces;
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * Both arguments are ignored. The call shows the ad if it is loaded; otherwise it starts a new
     * load and returns false.
     */
    public boolean CallInterstitial(Activity actInstance, String id) {
        return CustomNativeInterstitialReadyAnPlayed();
    }

    private void loadNativeFullScreenInterstitial() {
        if (activityInstance != null) {

            if (adMobNativeFullScreenInterstitial == null) {
                // The activity's layout must contain this view. Otherwise the next line throws.
                adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_fullscreen_interstitial2);
                adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial2.AdMobNativeFullScreenInterface() {
                    @Override
                    public void onInterstitialLoaded() {
                        Log.e("interstitialTest123", "native int loaded: ");
                        isLoading = false;
                        // A listener must be set before loading, because the callbacks call it
                        // without a null check.
                        interstitialHelperInterface.OnNativeLoaded();
                    }

                    @Override
                    public void onInterstitialFailedToLoad() {
                        isLoading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");

                        interstitialHelperInterface.OnNativeFailedToLoad();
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

            // This is set before every load, including loads started from a failed show attempt,
            // and cleared by the loaded and failed callbacks.
            isLoading = true;
            adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, ad_id);
        }
    }

    private boolean CustomNativeInterstitialReadyAnPlayed() {
        boolean returnValue = false;
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {
            adMobNativeFullScreenInterstitial.ShowInterstitial();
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
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isVisible()) {
            adMobNativeFullScreenInterstitial.CloseInterstititial();
            return true;
        }

        return false;
    }


    public interface InterstitialHelperInterface {
        void InterstitialClosed();

        void ImageUseInterstitialFinished();

        void OnNativeLoaded();

        void OnNativeFailedToLoad();

        void OnNativeOpened();
    }
}
