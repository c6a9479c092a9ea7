package com.unity3d.player;

import static com.unity3d.player.GameHost.idle;
import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static com.unity3d.player.GameHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import ads.AdManager;

/**
 * Every test starts from a new install, because App's static flags and the billing store outlive a
 * single test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        GameHost.newInstall();
    }

    /**
     * An id that is missing from the current layout fails with a NullPointerException rather than
     * returning false.
     */
    private static boolean shown(UnityPlayerActivity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns whether the activity consumed the key.
     */
    private static boolean pressBack(UnityPlayerActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Uses commit so the flag is stored before the next launch reads it, just as if no-ads had
     * been bought.
     */
    private static void saveNoAds() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("NoAdsAS", true).commit();
    }

    @Test
    public void homeKeyThenResumeShowsTheNativeResumeAdAndBackClosesIt() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();

        // The homekey reason is what makes the resume below count as a return from home, which
        // triggers the native resume ad.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Receivers run on the main looper, so the broadcast is only delivered here.
        idle();
        // This is the full cycle Android runs when the user returns from the home screen.
        controller.pause().stop().restart().start().resume();

        assertTrue(shown(activity, R.id.native_on_resume));
        // Showing the resume ad clears the flag.
        assertFalse(App.onResumeFlag);
        // Clearing the log means the check below sees only what the back key did.
        ShadowLog.clear();
        // Back arrives on key up and must be consumed, so it never reaches the game as an injected
        // event.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(shown(activity, R.id.native_on_resume));
        assertTrue(logs("UnityPlayer").stream().noneMatch(line -> line.startsWith("injectEvent")));
    }

    @Test
    public void afterMoveToBackTheNextActivityShowsTheSecondAppOpenAdThenTheFirst() {
        UnityPlayerActivity first = launch().get();

        // Finishing through moveToBack sets the flag, so the next launch counts as a resume.
        first.moveToBack();
        assertTrue(first.isFinishing());
        assertTrue(App.onResumeFlag);
        launch();
        // The second app-open ad is shown first.
        assertTrue(logs("AppOpenAd").contains("show ADMOB_APP_OPEN_RESUME2_ID"));
        assertFalse(App.onResumeFlag);
        assertTrue(App.adShowedApp);

        // The second app-open ad is used up and the new activity's native ad is still loading.
        App.onResumeFlag = true;
        // Clearing the log lets the equality below see only the next launch's line.
        ShadowLog.clear();
        launch();
        assertEquals(List.of("show ADMOB_APP_OPEN_RESUME_ID"), logs("AppOpenAd"));
    }

    @Test
    public void noResumeAdWithNoAds() {
        saveNoAds();
        // With no-ads saved, a return after moveToBack shows neither the native ad nor an app-open
        // ad.
        launch().get().moveToBack();

        UnityPlayerActivity next = launch().get();

        assertFalse(shown(next, R.id.native_on_resume));
        assertTrue(logs("AppOpenAd").isEmpty());
    }

    @Test
    public void backGoesToTheGameWhenNoNativeAdIsUp() {
        UnityPlayerActivity activity = launch().get();

        pressBack(activity);

        // Key 4 is KEYCODE_BACK and action 0 is ACTION_DOWN: without a native ad up, back goes on
        // to the game.
        assertTrue(logs("UnityPlayer").contains("injectEvent key 4 action 0"));
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        UnityPlayerActivity activity = launch().get();

        // The banner is shown only after idle, because loading answers on the main looper.
        activity.ShowBanner("");
        idle();
        ViewGroup bottom = activity.findViewById(R.id.banner_bottom);
        assertTrue(shown(activity, R.id.banner_bottom));
        // The banner's first child is a TextView whose text names the ad unit id.
        assertTrue(((TextView) bottom.getChildAt(0)).getText().toString().contains("ADMOB_BANNER_ID"));

        activity.HideBanner("");
        assertFalse(shown(activity, R.id.banner_bottom));
        assertFalse(shown(activity, R.id.banenr_top));
    }

    @Test
    public void noBannerWithNoAds() {
        saveNoAds();
        UnityPlayerActivity activity = launch().get();

        activity.ShowBanner("");

        assertFalse(shown(activity, R.id.banner_bottom));
    }

    @Test
    public void interstitialPausesTheGameUntilBackClosesIt() {
        UnityPlayerActivity activity = launch().get();
        // Clearing the log makes the pause the first UnityPlayer line.
        ShadowLog.clear();

        activity.ShowInterstitial();
        assertTrue(shown(activity, R.id.native_fullscreen_interstitial));
        // The game stays paused while the interstitial is up and resumes only once back closes it.
        assertEquals(List.of("pause"), logs("UnityPlayer"));

        assertTrue(pressBack(activity));
        assertFalse(shown(activity, R.id.native_fullscreen_interstitial));
        assertEquals(List.of("pause", "resume"), logs("UnityPlayer"));

        // The first helper's ad is used up, so the next one comes from the second.
        activity.ShowInterstitial();
        assertTrue(shown(activity, R.id.native_fullscreen_interstitial2));
    }

    @Test
    public void startInterstitialShowsOncePerProcess() {
        UnityPlayerActivity activity = launch().get();

        // The start interstitial comes from the second helper.
        activity.ShowStartInterstital();
        assertTrue(shown(activity, R.id.native_fullscreen_interstitial2));
        pressBack(activity);
        idle();

        // A second call in the same process shows neither interstitial.
        activity.ShowStartInterstital();
        assertFalse(shown(activity, R.id.native_fullscreen_interstitial2));
        assertFalse(shown(activity, R.id.native_fullscreen_interstitial));
    }

    @Test
    public void noInterstitialsWithNoAds() {
        saveNoAds();
        UnityPlayerActivity activity = launch().get();

        activity.ShowInterstitial();
        activity.ShowStartInterstital();

        assertFalse(shown(activity, R.id.native_fullscreen_interstitial));
        assertFalse(shown(activity, R.id.native_fullscreen_interstitial2));
    }

    @Test
    public void rewardedVideoEndsWithItsId() {
        UnityPlayerActivity activity = launch().get();

        // With an empty argument the reply ends in a space: "Ads SetVideoTrue ".
        activity.HaveWW("");
        assertTrue(messages().contains("Ads SetVideoTrue "));
        // The id given here comes back in the end message: "7" gives "Ads VideoEndedGood 7".
        activity.ShowVideo("7");
        assertTrue(shown(activity, R.id.native_interstitial_rewarded));
        pressBack(activity);

        assertTrue(messages().contains("Ads VideoEndedGood 7"));
    }

    @Test
    public void exitPanelShowsTheNativeExitAdThenTheBannerDialog() {
        UnityPlayerActivity activity = launch().get();

        // The first call shows the native exit ad and the second hides it again.
        activity.ShowExitPanel();
        assertTrue(shown(activity, R.id.native_exit));
        activity.ShowExitPanel();
        assertFalse(shown(activity, R.id.native_exit));

        // The native exit ad is used up: the banner dialog takes its place; its quit button quits.
        activity.ShowExitPanel();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The banner is loaded into top_lin.
        assertTrue(((ViewGroup) dialog.findViewById(R.id.top_lin)).getChildCount() > 0);
        // button1 quits the same way moveToBack does: the activity finishes and the resume flag is
        // set.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(App.onResumeFlag);
    }

    @Test
    public void exitBannerDialogOpensMoreGamesAndCloses() {
        UnityPlayerActivity activity = launch().get();
        activity.ShowExitPanel();
        activity.ShowExitPanel();
        activity.ShowExitPanel();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // button2 opens more games as an ACTION_VIEW intent and dismisses the dialog.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // The same dialog object is shown again rather than a new one.
        activity.ShowExitPanel();
        assertTrue(dialog.isShowing());
        // button3 closes the dialog without finishing the activity.
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offerwallShowsWithItsPlacementWhenOnline() {
        UnityPlayerActivity activity = launch().get();

        assertTrue(activity.adManager.haveOfferWall());
        activity.ShowOfferWall("Main");
        idle();
        assertTrue(logs("IronSource").contains("showOfferwall Main"));

        // No broadcast is needed here, because haveOfferWall reads the network at call time.
        GameHost.setOnline(false);
        assertFalse(activity.adManager.haveOfferWall());
    }

    @Test
    public void offlineNothingLoadsUntilTheConnectionReturns() {
        GameHost.setOnline(false);
        UnityPlayerActivity activity = launch().get();
        // connectionFlag changes only when a connectivity broadcast arrives.
        GameHost.broadcastConnectivity();
        assertEquals(Boolean.FALSE, AdManager.connectionFlag.getValue());

        activity.HaveWW("");
        activity.ShowExitPanel();
        // While offline, no video is ready and the exit panel reports that it has no ad.
        assertFalse(messages().contains("Ads SetVideoTrue "));
        assertTrue(messages().contains("Ads NoExitPanelAd "));

        GameHost.setOnline(true);
        GameHost.broadcastConnectivity();
        assertEquals(Boolean.TRUE, AdManager.connectionFlag.getValue());
        // After the connection returns, ads load only once the looper runs.
        idle();
        activity.HaveWW("");
        assertTrue(messages().contains("Ads SetVideoTrue "));
        assertTrue(activity.adManager.haveExitAd());
    }

    @Test
    public void aDeviceWithoutAMobileRadioComesOnlineOverWifi() {
        GameHost.setOnline(false);
        launch().get();
        GameHost.broadcastConnectivity();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry stands for a device with no mobile radio.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameHost.broadcastConnectivity();
        assertEquals(Boolean.TRUE, AdManager.connectionFlag.getValue());
    }
}
