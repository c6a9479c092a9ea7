package ads;

import android.app.Activity;

import com.unity3d.player.BuildConfig;

/**
 * App-open ad shown on resume, loaded with BuildConfig.AdMob_App_Open_Resume.
 */
public class AppOpenManagerResume extends AppOpenManager {
    /**
     * Only the ad unit id differs from AppOpenManager.
     */
    public AppOpenManagerResume(Activity activity) {
        super(activity, BuildConfig.AdMob_App_Open_Resume);
    }
}
