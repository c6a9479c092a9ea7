package ads;

import android.app.Activity;

import com.unity3d.player.BuildConfig;

/**
 * App-open ad shown on resume, loaded with BuildConfig.AdMob_App_Open_Resume2.
 */
public class AppOpenManagerResume2 extends AppOpenManager {
    /**
     * Only the ad unit id differs from AppOpenManager.
     */
    public AppOpenManagerResume2(Activity activity) {
        super(activity, BuildConfig.AdMob_App_Open_Resume2);
    }
}
