package com.unity3d.player;

import static com.unity3d.player.GameHost.drainBackground;
import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static com.unity3d.player.GameHost.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        GameHost.newInstall();
        controller = launch();
        activity = controller.get();
    }

    private static List<String> events() {
        // Entries starting with "started for" are filtered out, so only the analytics events are
        // compared.
        return logs("FlurryAgent").stream().filter(e -> !e.startsWith("started for")).collect(Collectors.toList());
    }

    private static void advance(long millis) {
        // Runs the main-looper tasks that fall due within the given span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void shareOffersTheStoreLinkOfThisApp() {
        activity.Share();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreGamesOpensTheDevelopersStorePage() {
        activity.MoreGames("");

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void analyticsEventsAreLoggedAndAnEventWithoutValueIsDropped() throws InterruptedException {
        // FlurryCall logs the bare name.
        activity.FlurryCall("level_start");
        // With FlurryCall2, "name***value" becomes the event name with click=value, as "shop
        // {click=open}".
        activity.FlurryCall2("shop***open");
        // A string without the separator is dropped, not logged.
        activity.FlurryCall2("broken");
        // The two-argument form gives the same result as the joined string.
        activity.FlurryCall2("level", "win");
        drainBackground();

        // The events are expected in the order they were called.
        assertEquals(List.of("level_start", "shop {click=open}", "level {click=win}"), events());
    }

    @Test
    public void lastEventIsLoggedOnStopUnlessShareCoveredTheApp() throws InterruptedException {
        activity.callLastFlurry("exit***menu");
        controller.pause().stop();
        drainBackground();
        assertEquals(List.of("exit {click=menu}"), events());

        // The same stored event, logged after Share, must add nothing on stop.
        ActivityController<UnityPlayerActivity> shared = launch();
        shared.get().callLastFlurry("exit***share");
        shared.get().Share();
        shared.pause().stop();
        drainBackground();
        // The list still holds only the event from the first activity.
        assertEquals(List.of("exit {click=menu}"), events());
    }

    @Test
    public void missingPermissionsAreRequestedWithTheirCodes() {
        assertFalse(activity.HasAudioRecordingPremission());
        activity.RequestAudioRecordingPremission();
        ShadowActivity.PermissionsRequest audio = shadowOf(activity).getLastRequestedPermission();
        // Audio recording asks with request code 1, and read/write asks with code 2 below.
        assertEquals(1, audio.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, audio.requestedPermissions);

        assertFalse(activity.HasReadWritePremission());
        activity.RequestReadWritePremission();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.AskForPremissionFlash();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Asking for the flash permission reports false to the game at once, before any answer.
        assertEquals("Ads GivePremissionFlash false", messages().get(messages().size() - 1));
    }

    @Test
    public void permissionResultForCodeOneTellsTheGameAboutTheFlash() {
        String[] camera = {Manifest.permission.CAMERA};
        // A granted result for code 1 reports true, and a denied one reports false.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Ads GivePremissionFlash true", messages().get(messages().size() - 1));

        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Ads GivePremissionFlash false", messages().get(messages().size() - 1));
    }

    @Test
    public void flashLightsTheTorchForAboutFiftyMillisecondsOnlyWithTheCameraPermission() {
        CameraManager cameras = activity.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.Flash();
        // The torch is on by 60 ms. It is off by 110 ms (60 + 50), so it stays lit for about 50
        // ms.
        advance(60);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        advance(50);
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.Flash("");
        // Without the camera permission the torch stays off and the permission is requested.
        advance(60);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void vibratesThirtyMillisecondsAfterAHundred() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        activity.Vibrate();
        // No vibration at 90 ms, a 30 ms vibration at 100 ms.
        advance(90);
        assertFalse(shadowOf(vibrator).isVibrating());
        advance(10);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void realPathIsTheDataColumnOfTheContentUri() {
        // The authority must match the one in the URI below.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");

        // The URI path "/images/7" becomes "/sdcard/DCIM/images/7.jpg" in the provider.
        String path = activity.getRealPathFromURI(activity, Uri.parse("content://media.test/images/7"));

        assertEquals("/sdcard/DCIM/images/7.jpg", path);
    }

    /** A media store of one image a URI, answering the DATA column with the image's file path. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the requested columns. It gets its one-value row only when DATA is
            // asked for, so that request must name DATA alone, or addRow throws. Any other request
            // gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (List.of(projection).contains(MediaStore.Images.Media.DATA)) {
                cursor.addRow(new Object[]{"/sdcard/DCIM" + uri.getPath() + ".jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
