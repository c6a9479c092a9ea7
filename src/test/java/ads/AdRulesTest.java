package ads;

import static com.unity3d.player.GameHost.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.App;
import com.unity3d.player.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        GameHost.newInstall();
        activity = GameHost.launch().get();
    }

    @Test
    public void onlyTheHomeKeyOrRecentAppsMarkTheResumeAd() {
        InnerRecevier receiver = new InnerRecevier();

        receiver.onReceive(activity, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
        // "assist" is a reason other than the two, so the flag stays false.
        assertFalse(App.onResumeFlag);
        receiver.onReceive(activity, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertTrue(App.onResumeFlag);
    }

    @Test
    public void appOpenAdNotYetLoadedReturnsFalseAndLoads() {
        AppOpenManager manager = new AppOpenManagerResume(activity);
        // The load started by the constructor has not finished before idle runs.
        assertFalse(manager.showAdIfAvailable());
        idle();

        assertTrue(manager.showAdIfAvailable());
        idle();
        assertTrue(App.adShowedApp);
        // The dismissal is expected within one second of main-looper time, and it clears
        // adShowedApp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(App.adShowedApp);

        // Dismissed, it loads the next one.
        assertTrue(manager.showAdIfAvailable());
    }

    @Test
    public void appOpenAdThatFailedOfflineLoadsOnTheNextTry() {
        GameHost.setOnline(false);
        AppOpenManager manager = new AppOpenManagerResume2(activity);
        idle();
        // Offline, the load from the constructor and the one requested here both fail.
        assertFalse(manager.showAdIfAvailable());
        idle();
        assertFalse(manager.showAdIfAvailable());

        GameHost.setOnline(true);
        idle();
        // The same manager reaches true: a failure clears isLoading, so a later call could request
        // again.
        assertTrue(manager.showAdIfAvailable());
    }

    @Test
    public void nativeExitAdIsShowedWhileUpUntilClosed() {
        AdMobNativeExitDialogHelper helper = new AdMobNativeExitDialogHelper(activity);
        boolean[] closed = {false};
        helper.setInterstitialHelperInterface(new AdMobNativeExitDialogHelper.InterstitialHelperInterface() {
            public void InterstitialClosed() {
                closed[0] = true;
            }

            public void ImageUseInterstitialFinished() {
            }

            public void OnNativeOpened() {
            }
        });
        // Nothing is loaded yet, so this call starts the load.
        assertFalse(helper.CallInterstitial(activity, ""));
        idle();

        assertTrue(helper.CallInterstitial(activity, ""));
        assertTrue(helper.isShowed());
        helper.closeAdmobNative();
        assertFalse(helper.isShowed());
        assertTrue(closed[0]);
        // Closing dropped the ad, so the next call reloads and returns false.
        assertFalse(helper.CallInterstitial(activity, ""));
    }
}
