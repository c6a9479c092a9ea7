package ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen native ad view, placed in the activity's layout for the rewarded native ad
 * (InterstitialHelperNativeRewarded).
 */
public class AdMobNativeInterstitialRewarded extends AdMobNativeFullScreenInterstitial {
    /**
     * Adds nothing; all behavior is inherited from AdMobNativeFullScreenInterstitial.
     */
    public AdMobNativeInterstitialRewarded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
