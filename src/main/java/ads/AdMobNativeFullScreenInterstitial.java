package ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Full-screen native ad, placed hidden in the activity's layout. It holds one loaded ad at a time,
 * bound by its headline, and stays up from ShowInterstitial until CloseInterstititial.
 */
public class AdMobNativeFullScreenInterstitial extends NativeAdView {
    private AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;
    /**
     * Not null exactly while an ad is held. Only a new load sets it, and only CloseInterstititial
     * clears it.
     */
    private NativeAd nativeAd;
    private final TextView headlineView;

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        headlineView.setGravity(Gravity.CENTER);
        headlineView.setTextColor(Color.WHITE);
        headlineView.setTextSize(24);
        // The headline is the only part of the ad shown in this view.
        addView(headlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Touches stop at the ad, so the game beneath never gets them.
        setClickable(true);
    }

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    public void LoadNativeAd(Activity activity, String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd loadedAd) {
                        nativeAd = loadedAd;
                        headlineView.setText(loadedAd.getHeadline());
                        // Registers the ad with the NativeAdView, so the SDK can track it.
                        setNativeAd(loadedAd);
                        // The interface must be set before a load completes, because this call is
                        // not null-checked.
                        adMobNativeFullScreenInterface.onInterstitialLoaded();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.e("nativeAdTest", "onAdFailedToLoad: " + adError);
                        adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNativeAdLoaded() {
        return nativeAd != null;
    }

    /**
     * Shows whatever the view holds; callers check isNativeAdLoaded first. OnNativeOpened always
     * comes before onInterstitalShown.
     */
    public void ShowInterstitial() {
        setVisibility(View.VISIBLE);
        adMobNativeFullScreenInterface.OnNativeOpened();
        adMobNativeFullScreenInterface.onInterstitalShown();
    }

    /**
     * Hides the view and drops the ad, so the next show needs a new load.
     */
    public void CloseInterstititial() {
        // Hidden and cleared before the callback, so a listener that checks isVisible or starts a
        // new load sees the closed state.
        setVisibility(View.GONE);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        adMobNativeFullScreenInterface.onInterstitialClosed();
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public interface AdMobNativeFullScreenInterface {
        void onInterstitialLoaded();

        void onInterstitialFailedToLoad();

        void onInterstitialClosed();

        void onInterstitalShown();

        void OnNativeOpened();
    }
}
