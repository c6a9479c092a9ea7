package ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen native ad view, placed in the activity's layout for the second native
 * interstitial (InterstitialHelperNativeAdOnly2).
 */
public class AdMobNativeFullScreenInterstitial2 extends AdMobNativeFullScreenInterstitial {
    /**
     * Adds nothing; all behavior is inherited from AdMobNativeFullScreenInterstitial.
     */
    public AdMobNativeFullScreenInterstitial2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
