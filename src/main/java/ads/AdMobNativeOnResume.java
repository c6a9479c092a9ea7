package ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen native ad view, placed in the activity's layout for the native ad shown on
 * resume (NativeOnResumeHelper).
 */
public class AdMobNativeOnResume extends AdMobNativeFullScreenInterstitial {
    /**
     * Adds nothing; all behavior comes from AdMobNativeFullScreenInterstitial.
     */
    public AdMobNativeOnResume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
