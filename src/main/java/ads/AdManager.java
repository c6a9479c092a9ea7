package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.unity3d.player.App;
import com.unity3d.player.BuildConfig;
import com.unity3d.player.R;

/**
 * Creates the ad parts for the activity and joins them to it: the exit ads, the native
 * interstitials, the rewarded and on-resume native ads, the app-open ads, the banner and the
 * offerwall. One instance per process; what failed to load loads again when the connection
 * returns.
 */
public class AdManager {
    /**
     * Watched from getInstance for the life of the process; onConnectionChanged ignores null and
     * false values.
     */
    public static MutableLiveData<Boolean> connectionFlag = new MutableLiveData<>();
    private static AdManager singleton;

    private Activity mActivity;
    private IAds iAds;
    private ExitDialog exitDialog;
    private InterstitialHelperNativeAdOnly interstitialHelper;
    private InterstitialHelperNativeAdOnly2 interstitialHelper2;
    private InterstitialHelperNativeRewarded rewardedHelper;
    private NativeOnResumeHelper nativeOnResumeHelper;
    public AdMobNativeOnResume nativeAdWrapper;
    private AdView adView;
    /**
     * bannerLoaded and bannerLoading keep the banner to one request at a time, and to none after a
     * success. A failure clears only bannerLoading, so the next showBanner or returning connection
     * tries again.
     */
    private boolean bannerLoaded = false;
    private boolean bannerLoading = false;
    /**
     * Set only by the rewarded callbacks when an ad loads, and cleared only when showVideo manages
     * to show one.
     */
    private boolean videoLoaded = false;
    /**
     * True while a native ad or the offerwall covers the game. onResume always clears it.
     */
    private boolean showedAd = false;

    public static AdManager getInstance() {
        if (singleton == null) {
            singleton = new AdManager();
            // Observed for the life of the process: the activity's lifecycle reaches STARTED only
            // with resizable windows.
            connectionFlag.observeForever(singleton::onConnectionChanged);
        }
        return singleton;
    }

    /**
     * Must run after the activity's setContentView: each part looks its views up in that layout.
     */
    public void createAds(Activity activity, IAds iAds) {
        // Each call replaces every part, so the fields always belong to the latest activity.
        mActivity = activity;
        this.iAds = iAds;
        // The new rewarded helper has loaded nothing yet, so the video stays unavailable until its
        // InterstitialLoaded arrives.
        videoLoaded = false;
        exitDialog = new ExitDialog(activity);

        interstitialHelper = new InterstitialHelperNativeAdOnly(activity, BuildConfig.Admob_Native_Interstial_WF1);
        interstitialHelper.setInterstitialHelperInterface(new NativeAdCallbacks(false));
        interstitialHelper.LoadAllInterstititalsOnStart();

        interstitialHelper2 = new InterstitialHelperNativeAdOnly2(activity, BuildConfig.Admob_Native_Interstial_WF2);
        interstitialHelper2.setInterstitialHelperInterface(new NativeAdCallbacks(false));
        interstitialHelper2.LoadAllInterstititalsOnStart();

        rewardedHelper = new InterstitialHelperNativeRewarded(activity);
        // Only this instance is built with true, so only the rewarded ad grants rewards and sets
        // videoLoaded.
        rewardedHelper.setInterstitialHelperInterface(new NativeAdCallbacks(true));
        rewardedHelper.LoadAllInterstititalsOnStart();

        nativeOnResumeHelper = new NativeOnResumeHelper(activity);
        nativeOnResumeHelper.setInterstitialHelperInterface(new NativeAdCallbacks(false));
        nativeOnResumeHelper.LoadAllInterstititalsOnStart();
        nativeAdWrapper = activity.findViewById(R.id.native_on_resume);

        // Kept for the process, so that an activity launched after moveToBack finds them loaded.
        if (App.appOpenManagerResume == null) {
            App.appOpenManagerResume = new AppOpenManagerResume(activity);
            App.appOpenManagerResume2 = new AppOpenManagerResume2(activity);
        }
        // Pointed at the current activity on every call, because each AppOpenManager shows its ad
        // on this field.
        App.appOpenManagerResume.activity = activity;
        App.appOpenManagerResume2.activity = activity;

        // The new AdView below has loaded nothing, so both flags start over with it.
        bannerLoaded = false;
        bannerLoading = false;
        adView = new AdView(activity);
        adView.setAdUnitId(BuildConfig.Admob_Banner);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerLoading = false;
                bannerLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerLoading = false;
            }
        });

        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallOpened() {
                showedAd = true;
            }

            @Override
            public void onOfferwallClosed() {
                showedAd = false;
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // The field is read when the credit arrives, so the iAds from the latest createAds
                // gets it.
                AdManager.this.iAds.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag);
                return true;
            }
        });
        IronSource.init(activity, BuildConfig.Iron_Source);
    }

    public void destroy_Native_AdMob() {
        nativeOnResumeHelper.closeNativeAdmob();
    }

    public boolean showAdmobNativeOnResume() {
        return nativeOnResumeHelper.CallInterstitial(mActivity, "");
    }

    /**
     * Returns true when a visible native interstitial was closed.
     */
    public boolean closeNativeInterstitial() {
        // The || stops at the first helper that closed an ad, so one call closes at most one ad.
        return interstitialHelper.onBackPressed() || interstitialHelper2.onBackPressed() || rewardedHelper.onBackPressed();
    }

    /**
     * The start interstitial comes from the second helper first, the others from the first; when
     * the chosen one has nothing loaded, the other is tried.
     */
    public void showInterstitial(final boolean isStart) {
        // Runs on the UI thread because the helpers show views; the game can call this from
        // another thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (isStart) {
                    if (!interstitialHelper2.CallInterstitial(mActivity, "start")) {
                        interstitialHelper.CallInterstitial(mActivity, "start");
                    }
                } else if (!interstitialHelper.CallInterstitial(mActivity, "")) {
                    interstitialHelper2.CallInterstitial(mActivity, "");
                }
            }
        });
    }

    public boolean haveVideo() {
        return videoLoaded;
    }

    public void showVideo() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A call that shows nothing leaves videoLoaded unchanged.
                if (rewardedHelper.CallInterstitial(mActivity, "")) {
                    videoLoaded = false;
                }
            }
        });
    }

    public boolean haveExitAd() {
        return exitDialog.haveExitAd();
    }

    public void showExitDialog() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                exitDialog.showExitDialog();
            }
        });
    }

    /**
     * "DOWN" puts the banner at the bottom, any other position at the top.
     */
    public void showBanner(String position) {
        // A null position also picks the top container, because "DOWN".equals(null) is false.
        RelativeLayout container = mActivity.findViewById("DOWN".equals(position) ? R.id.banner_bottom : R.id.banenr_top);
        // A view can have only one parent, and addView throws if it already has one. Detaching
        // first lets the banner move between top and bottom.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(adView, layoutParams);
        container.setVisibility(View.VISIBLE);
        // When the banner is already loaded, moving it does not send a new request.
        loadBanner();
    }

    private void loadBanner() {
        if (bannerLoaded || bannerLoading) {
            return;
        }
        bannerLoading = true;
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setShowedAd(boolean showedAd) {
        this.showedAd = showedAd;
    }

    public boolean isShowedAd() {
        return showedAd;
    }

    public void onPause() {
        // adView is null until the first createAds.
        if (adView != null) adView.pause();
    }

    public void onResume() {
        // Coming back to the activity means nothing covers it any more.
        showedAd = false;
        if (adView != null) adView.resume();
    }

    public boolean haveOfferWall() {
        return IronSource.isOfferwallAvailable();
    }

    public void showOfferWall(String placement) {
        IronSource.showOfferwall(placement);
    }

    /**
     * When the connection returns, what has not loaded and is not loading loads again.
     */
    private void onConnectionChanged(Boolean connected) {
        // Before the first createAds the helpers are null, so nothing can be reloaded.
        if (connected == null || !connected || mActivity == null) {
            return;
        }
        if (needsLoad(interstitialHelper.isLoading(), interstitialHelper.adMobNativeFullScreenInterstitial)) {
            interstitialHelper.LoadAllInterstititalsOnStart();
        }
        if (needsLoad(interstitialHelper2.isLoading(), interstitialHelper2.adMobNativeFullScreenInterstitial)) {
            interstitialHelper2.LoadAllInterstititalsOnStart();
        }
        if (needsLoad(rewardedHelper.isLoading(), rewardedHelper.adMobNativeInterstitialRewarded)) {
            rewardedHelper.LoadAllInterstititalsOnStart();
        }
        if (needsLoad(nativeOnResumeHelper.isLoading(), nativeOnResumeHelper.adMobNativeOnResume)) {
            nativeOnResumeHelper.LoadAllInterstititalsOnStart();
        }
        // The exit ad is checked through its own loaded state, because ExitDialog has no loading
        // flag to read here.
        if (!exitDialog.haveExitAd()) {
            exitDialog.reloadExitDialog();
        }
        loadBanner();
    }

    /**
     * True only when no load is running and no ad is held. For example, isLoading false with no ad
     * gives true, and isLoading true gives false either way. The view must not be null.
     */
    private static boolean needsLoad(boolean isLoading, AdMobNativeFullScreenInterstitial view) {
        return !isLoading && !view.isNativeAdLoaded();
    }

    /**
     * A native ad opened pauses the game and closed resumes it. The rewarded one also marks the
     * video ready when loaded, and gives the reward and loads the next video when closed.
     */
    private class NativeAdCallbacks implements InterstitialHelperNativeAdOnly.InterstitialHelperInterface,
            InterstitialHelperNativeAdOnly2.InterstitialHelperInterface,
            InterstitialHelperNativeRewarded.InterstitialHelperInterface,
            NativeOnResumeHelper.InterstitialHelperInterface {
        private final boolean rewarded;

        NativeAdCallbacks(boolean rewarded) {
            this.rewarded = rewarded;
        }

        @Override
        public void InterstitialLoaded() {
            if (rewarded) videoLoaded = true;
        }

        @Override
        public void OnNativeLoaded() {
        }

        @Override
        public void OnNativeFailedToLoad() {
        }

        @Override
        public void OnNativeOpened() {
            showedAd = true;
            iAds.nativeInterstitialOpen();
        }

        @Override
        public void InterstitialClosed() {
            showedAd = false;
            iAds.nativeInterstitialClose();
            // Each close of the rewarded ad grants the reward. The closed ad has been dropped, so
            // the next one is requested at once.
            if (rewarded) {
                iAds.videoRewarded();
                rewardedHelper.LoadAllInterstititalsOnStart();
            }
        }

        @Override
        public void ImageUseInterstitialFinished() {
        }
    }
}
