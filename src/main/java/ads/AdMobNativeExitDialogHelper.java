package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.BuildConfig;
import com.unity3d.player.R;

/**
 * Native exit ad, bound to R.id.native_exit and loaded with BuildConfig.ADMOB_EXIT_NATIVE.
 */
public class AdMobNativeExitDialogHelper {
    /**
     * Looked up at the first load instead of in the constructor, so the activity's layout exists
     * by then.
     */
    AdMobNativeFullScreenInterstitial nativeExitView;
    public Activity activityInstance;

    InterstitialHelperInterface interstitialHelperInterface;

    public AdMobNativeExitDialogHelper(Activity activity) {
        activityInstance = activity;
    }

    public void setInterstitialHelperInterface(InterstitialHelperInterface interfaces) {
        interstitialHelperInterface = interfaces;
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeExit();
    }

    /**
     * Both arguments are ignored. The call shows the ad if it is loaded; otherwise it starts a new
     * load and returns false.
     */
    public boolean CallInterstitial(Activity actInstance, String id) {
        if (nativeExitView != null && nativeExitView.isNativeAdLoaded()) {
            nativeExitView.ShowInterstitial();
            return true;
        }
        loadNativeExit();
        return false;
    }

    public boolean isShowed() {
        // False until the first load has found the view.
        return nativeExitView != null && nativeExitView.isVisible();
    }

    public void closeAdmobNative() {
        if (isShowed()) {
            nativeExitView.CloseInterstititial();
        }
    }

    private void loadNativeExit() {
        if (nativeExitView == null) {
            nativeExitView = activityInstance.findViewById(R.id.native_exit);
        }
        // Set on every load: a helper made by ExitDialog.reloadExitDialog takes the view over.
        nativeExitView.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
            @Override
            public void onInterstitialLoaded() {
                Log.e("exitNativeTest", "native exit loaded: ");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Log.e("exitNativeTest", "native exit failed to load: ");
            }

            @Override
            public void onInterstitialClosed() {
                // Reached after CloseInterstititial has dropped the ad, so a load started from
                // here is not undone.
                interstitialHelperInterface.InterstitialClosed();
            }

            @Override
            public void onInterstitalShown() {
            }

            @Override
            public void OnNativeOpened() {
                interstitialHelperInterface.OnNativeOpened();
            }
        });
        // Each call sends a new request, even when an ad is already held or a request is running.
        nativeExitView.LoadNativeAd(activityInstance, BuildConfig.ADMOB_EXIT_NATIVE);
    }

    public interface InterstitialHelperInterface {
        void InterstitialClosed();

        void ImageUseInterstitialFinished();

        void OnNativeOpened();
    }
}
