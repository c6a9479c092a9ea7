package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Plays the game's and the device's part: launches the activity as Android does, and reads what
 * reached the game, the engine and the analytics through the stand-ins' log lines.
 */
public final class GameHost {
    /**
     * This class has only static members and is never instantiated.
     */
    private GameHost() {
    }

    /** A new install: the process-wide state that Robolectric keeps between tests starts anew. */
    public static void newInstall() {
        App.onResumeFlag = false;
        App.onCreatedShowed = false;
        App.adShowedApp = false;
        App.appOpenManagerResume = null;
        App.appOpenManagerResume2 = null;
        // The billing store is static, so it too would carry products and approvals into the next
        // test.
        BillingClient.resetStore();
        // Tests start online; a test that wants to be offline sets that after this call.
        setOnline(true);
    }

    /** Launches the activity, then lets the main looper run: ads load and billing answers. */
    public static ActivityController<UnityPlayerActivity> launch() {
        // setup() runs create, start, postCreate, resume and visible in order.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // This runs only tasks that are due now; delayed posts wait until the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> messages() {
        return logs("UnitySendMessage");
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Waits for what AsyncTask.execute queued, twice over, for a task that queues another. */
    public static void drainBackground() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            // After 5 seconds await gives up without failing and the loop goes on.
            done.await(5, TimeUnit.SECONDS);
        }
    }

    public static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        // This is a mobile network of subtype 0 that is marked available.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network first: it resets the others.
        shadowOf(connectivity).setActiveNetworkInfo(online ? mobile : null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Wi-Fi is always down, so being online here means being online over mobile.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The device tells the app that the connection changed. */
    public static void broadcastConnectivity() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
