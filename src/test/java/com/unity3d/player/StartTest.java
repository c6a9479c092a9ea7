package com.unity3d.player;

import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static com.unity3d.player.GameHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        GameHost.newInstall();
    }

    @Test
    public void newInstallStartsTheGameAndTellsItTheState() {
        UnityPlayerActivity activity = launch().get();

        // Robolectric takes the application class from the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ViewGroup forUnity = activity.findViewById(R.id.for_unity);
        // The player's view must be the first child of for_unity.
        assertSame(activity.mUnityPlayer.getView(), forUnity.getChildAt(0));
        List<String> sent = messages();
        // The store is empty after newInstall, so the price list is empty: "Ads SetPrices ".
        assertTrue(sent.containsAll(List.of("Ads SetUnlockedAll false", "Ads SetNoAds false",
                "Ads GivePremissionFlash false", "Ads GivePremissionVibrate true", "Ads SetPrices ")));
        // The first launch raises sessionCount from 0 to 1.
        assertEquals(1, activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).getInt("sessionCount", 0));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("fcm_default_channel"));
    }

    @Test
    public void savedPurchasesAreSentAndTheSessionCounted() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("NoAdsAS", true).putBoolean("UnlockAllAS", true).commit();
        app.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).edit().putInt("sessionCount", 3).commit();

        UnityPlayerActivity activity = launch().get();

        assertTrue(messages().containsAll(List.of("Ads SetUnlockedAll true", "Ads SetNoAds true")));
        // Each launch adds one session: 3 becomes 4.
        assertEquals(4, activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).getInt("sessionCount", 0));
    }

    @Test
    public void lifecycleAndInputReachThePlayer() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();

        controller.pause().resume();
        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, hence "configurationChanged 2".
        activity.onConfigurationChanged(landscape);
        activity.onLowMemory();
        controller.newIntent(new Intent("game.deep.link"));
        // KEYCODE_VOLUME_UP is 24, hence "injectEvent key 24 action 0".
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN is 0 and ACTION_MOVE is 2, as in the motion lines checked below.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        controller.pause().stop().destroy();

        List<String> player = logs("UnityPlayer");
        assertTrue(player.toString(), player.containsAll(List.of("pause", "resume", "windowFocusChanged true",
                "configurationChanged 2", "lowMemory", "injectEvent key 24 action 0",
                "injectEvent motion action 0", "injectEvent motion action 2", "destroy")));
        assertTrue(player.stream().anyMatch(line -> line.startsWith("newIntent") && line.contains("game.deep.link")));
    }
}
