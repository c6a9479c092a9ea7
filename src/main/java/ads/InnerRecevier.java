package ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.App;

/**
 * Receives the closing of the system dialogs. When the home key or the recent apps closed them,
 * the next resume shows a resume ad, as after moveToBack.
 */
public class InnerRecevier extends BroadcastReceiver {
    /**
     * Extra key and values of the system-dialog broadcast. Any other reason, or none, leaves
     * App.onResumeFlag as it was.
     */
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // The constant comes first in equals, so an intent without a reason is ignored.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            App.onResumeFlag = true;
        }
    }
}
