/*
 * Hosts the Unity player inside an Android activity and connects it to ad, purchase, rating,
 * analytics and device-feature code. Lifecycle, input and memory callbacks are forwarded to the
 * UnityPlayer. Public methods called from the game side trigger banners, interstitials, rewarded
 * videos, purchases, share and store intents, torch pulses and vibration. Results go back through
 * UnityPlayer.UnitySendMessage to the "Ads" object, for example prices, purchases, rewards and
 * permission states. Purchased no-ads and unlock-all flags persist in the "AdsPreferences" store
 * and gate ad display. onCreate must run first, because it creates the player, the preferences
 * editor and the managers that most other methods use.
 */
package com.unity3d.player;

import ads.AdManager;
import ads.IAds;
import ads.InnerRecevier;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import review.RateManager;

import selling.ISelling;
import selling.SellingManager;

import util.NetworkChangeReceiver;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, IAds, ISelling, LifecycleOwner {

    //flash
    public static Camera.Parameters params;
    /**
     * Together with params above, this is the legacy camera handle that flashLightOn reads below
     * API level 23; this class only reads them, so they must be assigned elsewhere before that
     * path can light the torch.
     */
    public static Camera cam = null;
    //end

    public static int _HasGPG = BuildConfig.HasGPG;
    public static int _notifID = BuildConfig.Notif_ID;
    private Boolean IsShowed = false;

    //########### Ads

    public String videoId = "";
    AdManager adManager;
    ConstraintLayout bannersConstraintLayout;
    ConstraintLayout crossBannersConstraintLayout;
    RelativeLayout bannerBottomContainer;
    RelativeLayout bannerTopContainer;
    RateManager rateManager;
    /**
     * Event string stored by callLastFlurry and logged in onStop; it goes through
     * FlurryCall2(String), so it only produces an event when it has the "name***value" shape.
     */
    String lastFlurry = "";

    //noAds
    SharedPreferences sharedpreferences;
    /**
     * Created once in onCreate and shared by saveNoAdsPrefs and saveUnlockAllPrefs, so those save
     * methods require onCreate to have run.
     */
    SharedPreferences.Editor editor;

    /**
     * Receives the close-system-dialogs broadcast; registered in onCreate and unregistered in
     * onDestroy.
     */
    InnerRecevier innerReceiver;

    //Selling
    SellingManager sellingManager;
    private static final String TAG = "SampleIAPConsumablesApp";
    public String[] skuList;
    /**
     * Last id passed to Buy; nothing here clears it after the purchase completes.
     */
    public String SellingIDPos;

    /**
     * Backs getLifecycle; this class only moves it to CREATED in onCreate and to STARTED in
     * onStart, and only when onStart passes the resizable-window check.
     */
    private LifecycleRegistry lifecycleRegistry;

    /**
     * Connectivity receiver; it stays null if constructing NetworkChangeReceiver throws.
     */
    private BroadcastReceiver mNetworkReceiver;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    protected UnityPlayer mUnityPlayer;

    /**
     * In resizable multi-window mode the player resumes here and pauses in onStop, so it keeps
     * running while visible but unfocused. Otherwise onResume and onPause drive the player, and
     * this method returns early, which also skips the STARTED lifecycle mark.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        mUnityPlayer.resume();
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature and orientation are set before super.onCreate and setContentView,
        // because requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);

        // The "unity" extra is rewritten before the UnityPlayer is constructed, so the player sees
        // the updated arguments; updateUnityCommandLineArguments is the override point.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(R.layout.main_activity);
        RelativeLayout mainLayout = findViewById(R.id.for_unity);
        mainLayout.addView(mUnityPlayer.getView(),
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        //noAds
        sharedpreferences = getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE);
        // Preferences are opened before the getNoAdsPrefs and getUnlockAllPrefs calls below; until
        // then both getters return false.
        editor = sharedpreferences.edit();

        // When no-ads was bought, marking the start interstitial as already shown makes
        // ShowStartInterstital skip it.
        if(getNoAdsPrefs()){
            App.onCreatedShowed=true;
        }

        //unlockAll
        boolean unlockedAll =  getUnlockAllPrefs();
        // The stored flags are pushed to the game on each launch, so its state matches earlier
        // purchases; failures to send are ignored.
        try{
            if(unlockedAll){
                UnityPlayer.UnitySendMessage("Ads", "SetUnlockedAll", "true");
            }else{
                UnityPlayer.UnitySendMessage("Ads", "SetUnlockedAll", "false");
            }
        }catch (Exception e){

        }

        //noAds
        boolean noAds =  getNoAdsPrefs();
        try{
            if(noAds){
                UnityPlayer.UnitySendMessage("Ads", "SetNoAds", "true");
            }else{
                UnityPlayer.UnitySendMessage("Ads", "SetNoAds", "false");
            }
        }catch (Exception e){

        }

        //Ads
        bannersConstraintLayout = findViewById(R.id.bannersConstraintLayout);
        crossBannersConstraintLayout = findViewById(R.id.cross_promo_baner);
        bannerTopContainer = findViewById(R.id.banenr_top);
        bannerBottomContainer = findViewById(R.id.banner_bottom);
        adManager = AdManager.getInstance();

        // The activity passes itself as both the context and the IAds listener, so it receives
        // videoRewarded and the overlay open and close callbacks.
        adManager.createAds(this,this);

        //selling
        sellingManager = SellingManager.getInstance();
        // It is registered the same way as the ISelling listener, for itemBuyed, setPrices, Refund
        // and the related callbacks.
        sellingManager.initSelling(this,this);


        mUnityPlayer.requestFocus();

        innerReceiver = new InnerRecevier();

        // The system sends this broadcast when the home or recents key dismisses dialogs; what
        // happens next is up to InnerRecevier.
        final IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(innerReceiver, filter);

        // Reads the one-time "FirstOpenForNotif2" flag and clears it.
        isFirstOpen();

        rateManager = new RateManager(this);
        // Counts this launch as a session for the review-prompt rules that canShowReview and
        // canShowReviewOnBack apply.
        rateManager.setSessionCount();

        // Moves both banner containers below the status bar, with 30-pixel side margins; for
        // example, a 63-pixel status bar gives a topMargin of 63.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannersConstraintLayout.getLayoutParams();
                layoutParams.topMargin = getStatusBarHeight();
                layoutParams.leftMargin = 30;
                layoutParams.rightMargin = 30;
                bannersConstraintLayout.setLayoutParams(layoutParams);

                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) crossBannersConstraintLayout.getLayoutParams();
                layoutParams2.topMargin = getStatusBarHeight();
                layoutParams2.leftMargin = 30;
                layoutParams2.rightMargin = 30;
                crossBannersConstraintLayout.setLayoutParams(layoutParams2);
                return;
            }
        });

        Log.e("statusBarHeight", "onCreate: " + getStatusBarHeight());

        // If construction fails, mNetworkReceiver stays null, and registration and unregistration
        // then fall into their catch blocks.
        try {
            mNetworkReceiver = new NetworkChangeReceiver();
        }catch (Throwable t){

        }
        registerNetworkBroadcastForNougat();

        // Notification channel for API 26 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            String channelId = "fcm_default_channel";
            String channelName = "Weather";

            // The channel id "fcm_default_channel" is created with low importance, which means no
            // sound; calling this again on later launches with the same id does not add a second
            // channel.
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        //Flash
        if(HasCameraaPremissionWithoutRequest()){
            // This startup check only reports the current state; unlike AskForPremissionFlash it
            // never opens a permission dialog.
            UnityPlayer.UnitySendMessage("Ads", "GivePremissionFlash", "true");
        }else {
            UnityPlayer.UnitySendMessage("Ads", "GivePremissionFlash", "false");
        }

        // Reports vibration to the game as available.
        AskForPremissionVibrate();
    }

    /**
     * Returns true only the first time it runs against this preference data, and then stores false
     * through apply, which writes asynchronously.
     */
    private boolean isFirstOpen() {
        SharedPreferences prefs = getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        boolean isFirst = true;
        if(prefs!=null) {
            isFirst = prefs.getBoolean("FirstOpenForNotif2", true);
        }
        if (isFirst) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FirstOpenForNotif2", false);
            editor.apply();
        }
        return isFirst;
    }

    private void registerNetworkBroadcastForNougat() {
        // The receiver is registered only from API 23 up; any error is swallowed and leaves no
        // receiver registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception | Error e){}
        }
    }

    /**
     * Unregistering a receiver that was never registered throws, which lands in the catch, for
     * example below API 23 or after construction failed.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e){

        }
    }

    /**
     * Logs an event with parameters on AsyncTask's serial background executor, which keeps the
     * Flurry call off the caller's thread.
     */
    public void callFlurry(String eventName, Map<String,String> eventParams) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("FlurryTest", eventName);
                FlurryAgent.logEvent(eventName, eventParams);
            }
        });
    }

    /**
     * Returns the pixel height of the platform "status_bar_height" dimension, or 0 when the
     * identifier lookup returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // When Unity player unloaded move task to background
    @Override public void onUnityPlayerUnloaded()
    {
        // moveTaskToBack(true) sends the whole task to the background without finishing the
        // activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted(){

    }

    // Pause Unity
    @Override protected void onPause()
    {
        // Ads are paused first, then the current multi-window mode is saved for
        // getAllowResizableWindow to read. In resizable mode the player keeps running here and is
        // paused in onStop instead.
        super.onPause();
        if(adManager!=null) adManager.onPause();
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
      mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        // The player resumes unconditionally here. The resume ad runs only after moveToBack has
        // set App.onResumeFlag and no-ads is not bought: a native ad comes first, otherwise the
        // second app-open manager, and the first manager only if the second had nothing. Clearing
        // the flag afterwards limits this to one attempt, and any exception, including a null
        // adManager, is swallowed.
        super.onResume();
        try {
            mUnityPlayer.resume();

            if (adManager != null) {
                adManager.onResume();
            }

            if (App.onResumeFlag && !getNoAdsPrefs()) {
                if (adManager.showAdmobNativeOnResume()) {
                    Log.e("showAdmobNativeOnResume", "showAdmobNativeOnResume: ");
                } else if (!App.appOpenManagerResume2.showAdIfAvailable()) {
                    App.appOpenManagerResume.showAdIfAvailable();
                }
                App.onResumeFlag = false;
            }
        } catch (Exception e){

        }
    }

    // Low memory
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical trim level reaches the player's low-memory handler.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replace the stored intent with the newest one and pass it on to the player.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is torn down before super.onDestroy; errors while unregistering receivers are
        // ignored.
        mUnityPlayer.destroy();
        super.onDestroy();

        if (innerReceiver != null) {
            try {
                unregisterReceiver(innerReceiver);
            } catch (Exception | Error e) {}
        }

        unregisterNetworkChanges();
    }

    // Low Level Keyboard Implementation
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events carry repeated keys or character strings and do not pass through
        // onKeyDown or onKeyUp, so they are handed to the player here.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // This mirrors the native-ad check in onKeyDown, so the back key-up is also consumed while
        // the native ad is visible.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (adManager.nativeAdWrapper != null && adManager.nativeAdWrapper.getVisibility() == View.VISIBLE) {
                adManager.destroy_Native_AdMob();
                return true;
            }
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes a visible native ad, then a native interstitial if
        // closeNativeInterstitial reports that one was open; only otherwise does the key reach the
        // player.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (adManager.nativeAdWrapper != null && adManager.nativeAdWrapper.getVisibility() == View.VISIBLE) {
                adManager.destroy_Native_AdMob();
                return true;
            }

            if(adManager.closeNativeInterstitial()){
                return true;
            }
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    //########### Ads

    //########### Share

    public void Share()
    {
        // Marks the stop as ad-related, so onStop skips the lastFlurry event while the share sheet
        // covers the game.
        adManager.setShowedAd(true);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out our Gun Weapon Simulator Game");
        // The store link is built from the running package name, so it follows the build's
        // application id.
        sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName());
        startActivity( Intent.createChooser(sendIntent, "Gun Weapon Simulator Game"));
        Log.e("ShareLog", "Log!#!  try  !!!");
    }

    /**
     * This overload ignores its string argument and forwards the call, as the other single-string
     * overloads below do.
     */
    public void Share(String unused)
    {
        Share();
    }

    //########### MoreGames

    public void MoreGames()
    {
        // Marks the stop as ad-related, as Share does, so leaving for the store page does not log
        // lastFlurry.
        adManager.setShowedAd(true);
        // The catch branch starts the same intent again; if that also throws, the exception leaves
        // this method.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Game+Studio"));
            Log.e("MoreGamesLog", "Log!#!  try  !!!");
            startActivity(i);
        }catch (Exception ex) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Game+Studio"));
            Log.e("MoreGamesLog", "Log!#!  catch  !!!");
            startActivity(i);
        }
    }

    public void MoreGames(String unused)
    {
        MoreGames();
    }

    //########### Rate

    public void Rate()
    {
        Log.e("RateTest", "Rate: ");
        // Rate goes through RateOnBack, so the dialog appears only when canShowReviewOnBack allows
        // it.
        RateOnBack();
    }

    public void Rate(String unused)
    {
        Rate();
    }

    /**
     * This is an override point; the base version returns the arguments unchanged, null included.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    //########### FlurryCall

    public void FlurryCall(final String eventName){
        // Logs an event without parameters, off the caller's thread as callFlurry does.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
               FlurryAgent.logEvent(eventName);
            }
        });
   }

    public void FlurryCall2(final String eventData){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("filter", "flurry" + eventData + "!!!!");
                    // StringTokenizer treats each '*' as a delimiter character rather than the
                    // three-character string. So "shop***buy" gives "shop" and "buy", and
                    // "a*b***c" gives "a" and "b". A missing second token, as with an empty
                    // string, throws NoSuchElementException, which is caught below, and nothing is
                    // logged.
                    StringTokenizer st = new StringTokenizer(eventData, "***");
                    String part1 = st.nextToken();
                    String part2 = st.nextToken();
                    Log.e("part1", part1);
                    Log.e("part2", part2);
                    Map<String, String> articleParams = new HashMap<String, String>();
                    // The second token is logged under the single key "click".
                    articleParams.put("click", part2);
                    FlurryAgent.logEvent(part1, articleParams);
                }catch (Throwable e){

                }
            }
        });
    }

    public void FlurryCall2(String category, String eventId){
     // The call makes two background hops: this task builds the string, and FlurryCall2(String)
     // queues another task that does the logging.
     AsyncTask.execute(new Runnable() {
        @Override
        public void run() {
            // Joined with "***", the separator that FlurryCall2(String) splits on.
            String data = category + "***" + eventId;
            FlurryCall2(data);
        }
     });
    }

    //########### ShowBanner

    public void ShowBanner(String unused)
    {
        // Nothing is shown once no-ads is bought; otherwise the bottom banner is requested on the
        // UI thread.
        if(!getNoAdsPrefs()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    adManager.showBanner("DOWN");
                }
            });
        }
    }

    //########### HideBanner

    public void HideBanner(String unused)
    {
        // Hides the top and bottom banner containers and the cross-promo layout, and resets
        // IsShowed.
        runOnUiThread(new Runnable() {
            public void run() {
                bannerTopContainer.setVisibility(View.GONE);
                bannerBottomContainer.setVisibility(View.GONE);
                crossBannersConstraintLayout.setVisibility(View.GONE);
                IsShowed = false;
            }
        });
    }

    //########### ShowInterstitial

    public void ShowInterstitial()
    {
        Log.e("interTest135fff", "ShowInterstitial: ");
        // Shows the regular interstitial, which is skipped when no-ads is bought.
        if(!getNoAdsPrefs()) {
            adManager.showInterstitial(false);
            Log.e("StartInterstitial", "ShowInterstitial2: ");
        }
    }

    //########### ShowStartInterstital

    public void ShowStartInterstital()
    {
        Log.e("interTest135fff", "ShowStartInterstital: ");

      // The start interstitial runs at most once while App.onCreatedShowed stays false. The flag
      // is set before the ad is shown, so repeated calls return early, and onCreate presets it
      // when no-ads is bought.
      if(!getNoAdsPrefs()){
       if(!App.onCreatedShowed) {
             Log.e("StartInterstitial","ShowStartInterstital: " );
             App.onCreatedShowed = true;
             adManager.showInterstitial(true);
       }
      }
    }

    //########### HaveWW

    public void HaveWW(String unused)
    {
        // Only a positive answer is sent; the game gets no message when no video is ready.
        if(adManager.haveVideo()){
            UnityPlayer.UnitySendMessage("Ads", "SetVideoTrue", "" );
        }
    }

    //########### ShowWW

    public void ShowVideo(String videoId)
    {
        // The id is stored before the video starts, so videoRewarded can report it; a second
        // ShowVideo before the reward overwrites it.
        this.videoId = videoId;
        adManager.showVideo();
    }

    /**
     * The review prompt is limited by rateManager's on-back rule, and any failure is swallowed.
     */
    public void RateOnBack() {
        try {
            if(rateManager.canShowReviewOnBack()){
                rateManager.showReviewDialog();
            }
        }catch (Throwable e){

        }
    }

    //########### ShowExitPanel

    public void ShowExitPanel() {
        // The choices go in this order: the review dialog if allowed; otherwise an exit ad, when
        // one is loaded and no-ads is not bought; otherwise NoExitPanelAd, which lets the game
        // handle the exit itself. If anything throws, the error is swallowed and the game receives
        // nothing.
        try {
            if(rateManager.canShowReview())
            {
                rateManager.showReviewDialog();
                Log.e("Exit", "canShowReview " + rateManager.canShowReview());
            }else{
                Log.e("Exit", "ShowExitPanel: xxxx " );
                if(adManager.haveExitAd() && !getNoAdsPrefs())
                {
                    adManager.showExitDialog();
                    Log.e("Exit", "ShowExitPanel: yes " );
                }else{
                    UnityPlayer.UnitySendMessage("Ads", "NoExitPanelAd", "");
                    Log.e("Exit", "ShowExitPanel: no " );
                }
            }
        } catch (Exception | Error e) {}
    }

    public void HaveOfferWall(String unused) {
      adManager.haveOfferWall();
    }

    public void ShowOfferWall(String eventName) {
        adManager.showOfferWall(eventName);
    }

    @Override
    public void videoRewarded() {
        // Sends back the id stored by the latest ShowVideo call.
        UnityPlayer.UnitySendMessage("Ads", "VideoEndedGood", videoId);
    }

    @Override
    public void nativeInterstitialClose() {
        mUnityPlayer.resume();
    }

    /**
     * These overlay callbacks pause the game while a native interstitial or cross-promo is open
     * and resume it when it closes.
     */
    @Override
    public void nativeInterstitialOpen() {
        mUnityPlayer.pause();
    }

    @Override
    public void crossPromoClose() {
        mUnityPlayer.resume();
    }

    @Override
    public void crossPromoOpen() {
        mUnityPlayer.pause();
    }

    @Override
    public void sendNativeAdContent(String content) {

    }

    @Override
    public void onOfferwallAdCredited(int credits, final int total, boolean deducted) {
    }

    //########### Selling

    public void Buy(String id) {
        // Makes a consumable purchase (second argument true) and keeps the id in SellingIDPos.
        SellingIDPos = id;
        sellingManager.buyItem(id, true);
    }

    public void BuyNonConsumable(String id){
        // Makes the same call with false, for a non-consumable item.
        sellingManager.buyItem(id,false);
    }

    public void UnlockedAll() {
        UnlockedAll("");
    }

    /**
     * The unlock-all product is addressed as a string holding its index in the sellingIds array,
     * second from last; with 5 entries it buys "3". The argument is ignored.
     */
    public void UnlockedAll(String id) {
        String[] sellingIds = getResources().getStringArray(R.array.sellingIds);
        int needAllId = sellingIds.length - 2;
        String allIDStr = "" + needAllId;

        sellingManager.buyItem(allIDStr,false);
    }

    public void Subscribe(String id) {
        sellingManager.subscribe(id);
    }

    public void CancelSubscribe(String id) {
        sellingManager.cancelSubscribe(id);
    }

    /**
     * The game hears IsBuyed before any flag is saved. The id is read as an array index: length-1
     * is no-ads and length-2 is unlock-all, so with 5 entries "4" saves no-ads and "3" saves
     * unlock-all. A non-numeric id makes parseInt throw after the message has already been sent.
     */
    @Override
    public void itemBuyed(String id) {
        Log.e("isbuyed", "itemBuyed: " + id);
        UnityPlayer.UnitySendMessage("Ads", "IsBuyed", id);
        String[] sellingIds = getResources().getStringArray(R.array.sellingIds);

        if(Integer.parseInt(id) == sellingIds.length - 1){
            saveNoAdsPrefs(true);
            noAdsBuyed(true);
        }

        if(Integer.parseInt(id) == sellingIds.length - 2){
            saveUnlockAllPrefs(true);
            unlockAllBuyed(true);
        }
    }

    @Override
    public void subscribeBuyed(String id) {
    }

    public void NoAds(String id) {
        // The no-ads product is the last sellingIds index, for example "4" with 5 entries; the
        // argument is ignored.
        String[] sellingIds = getResources().getStringArray(R.array.sellingIds);
        int needId = sellingIds.length - 1;
        String needIdStr = "" + needId;

        sellingManager.buyItem(needIdStr,false);
    }

    @Override
    public void Refund(String id){
        UnityPlayer.UnitySendMessage("Ads", "Refund", id);
    }

    @Override
    public void setPrices(final String info){
        // The info string is passed on unchanged; its format comes from SellingManager.
        UnityPlayer.UnitySendMessage("Ads", "SetPrices", info);
        Log.e("SetPrices", "setPricesunity: " + info );
    }

    @Override
    public void subscribed(String info){
        UnityPlayer.UnitySendMessage("Ads", "SetSubsribe", info);
        Log.e("subscribed", "subscribed flag : " + info );
    }

    @Override
    public void noAdsBuyed(boolean noAds) {
        // Tells the game first, then saves the flag; a failure to send does not block the save.
        try {
            UnityPlayer.UnitySendMessage("Ads", "SetNoAds", "" + noAds);
            Log.e("noAdsBuyed", "noAdsBuyed function : " + noAds);
        }catch (Exception e){

        }
        saveNoAdsPrefs(noAds);
        Log.e("noAdsTest33333", "subscribed flag : " + noAds );
    }

    /**
     * commit writes synchronously, so the flag is stored before this method returns.
     */
    public void saveNoAdsPrefs(boolean value){
        editor.putBoolean("NoAdsAS", value);
        editor.commit();
    }

    /**
     * Returns false before onCreate opens the preferences, and when no-ads was never bought.
     */
    public boolean getNoAdsPrefs(){
        if(sharedpreferences!=null)  return sharedpreferences.getBoolean("NoAdsAS", false);
        return false;
    }

    public void unlockAllBuyed(boolean unlockAll) {
        try {
            UnityPlayer.UnitySendMessage("Ads", "SetUnlockedAll", "" + unlockAll);
        }catch (Exception e){

        }
        saveUnlockAllPrefs(unlockAll);
    }

    public void saveUnlockAllPrefs(boolean value){
        editor.putBoolean("UnlockAllAS", value);
        editor.commit();
    }

    public boolean getUnlockAllPrefs(){
        if(sharedpreferences!=null)  return sharedpreferences.getBoolean("UnlockAllAS", false);
        return false;
    }

    /**
     * Resolves a content Uri to the path held in MediaStore's DATA column of the first row; the
     * cursor is closed even when reading throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void checkAudioRecordingPremission(){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showMessage(String msg){ }

    public boolean HasAudioRecordingPremission(){
        // At API level 23 and below this returns true without checking.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            Log.e("!!!LOW SDK","hasPremission");
            return true;
        }

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            Log.e("!!!PREMISSIoN","hasPremission TRUE" );
            return true;
        }else{
            Log.e("!!!PREMISSIoN","hasPremission FALSE" );
            return false;
        }
    }

    public void RequestAudioRecordingPremission(){
        Log.e( "ProdjesssPermisiju", "ProdjesPermisiju" );
        // Uses request code 1, the same code RequestCameraPremission uses, so
        // onRequestPermissionsResult handles the answer in its flash branch.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                1);
    }

    public boolean HasReadWritePremission(){
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            Log.e("!!!LOW SDK","hasPremission");
            return true;
        }

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.e("!!!PREMISSIoN", "hasPremission TRUE" );
            return true;
        }else{
            Log.e("!!!PREMISSIoN","hasPremission FALSE" );
            return false;
        }
    }

    public void RequestReadWritePremission(){
        // Uses request code 2, which onRequestPermissionsResult accepts without any further
        // action.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as from an interrupted request, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("flashTest123", "GivePremissionFlash: true" );
                    UnityPlayer.UnitySendMessage("Ads", "GivePremissionFlash", "true");
                    try {
                        // camSupp is set only when the device reports a camera flash; flashLightOn
                        // does nothing until it is true.
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            camSupp = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("flashTest123", "GivePremissionFlash: false" );
                    UnityPlayer.UnitySendMessage("Ads", "GivePremissionFlash", "false");
                }
                return;
            }


            case 2: {
                return;
            }
        }
    }

    public void callLastFlurry(String eventName){
        // Only stores the name; onStop is what sends it.
        lastFlurry = eventName;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The last event is logged only when neither AdManager's shown-ad flag nor App.adShowedApp
        // is set, meaning the stop was not caused by an ad, Share or MoreGames. In resizable mode
        // the player pauses here.
        if(!adManager.isShowedAd() && !App.adShowedApp) {
            FlurryCall2(lastFlurry);
            Log.e("LastFlurryTest135", "callLastFlurry: " + lastFlurry);
        }
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        mUnityPlayer.pause();
    }

    public void moveToBack(){
        runOnUiThread(new Runnable() {
            public void run() {
                // App.onResumeFlag is static and outlives this finished activity, so the next
                // onResume attempts a resume ad.
                App.onResumeFlag = true;
                UnityPlayerActivity.this.finish();
            }
        });
    }

    /**
     * This overload has the same body as the one above and ignores its id.
     */
    public void moveToBack(String id) {
      runOnUiThread(new Runnable() {
          public void run() {
              App.onResumeFlag = true;
              UnityPlayerActivity.this.finish();
          }
      });
    }

    public void AskForPremissionVibrate() {
        // Sent without any permission check.
        UnityPlayer.UnitySendMessage("Ads", "GivePremissionVibrate", "true");
    }

    //flash

    public void AskForPremissionFlash() {
        Log.e("flashTest123", "AskForPremissionFlash: " );
        // HasCameraaPremission starts a permission request when the permission is missing. The
        // game therefore gets "false" now and, if the user grants it, "true" later from
        // onRequestPermissionsResult.
        if(HasCameraaPremission()){
            UnityPlayer.UnitySendMessage("Ads", "GivePremissionFlash", "true");
        }else {
            UnityPlayer.UnitySendMessage("Ads", "GivePremissionFlash", "false");
        }
    }

    public void Flash()
    {
        Flash("");
    }

    public void Vibrate() {
        Vibrate(""); }

    public void Vibrate(String id) {
        Log.e("Vibrate", "Vibrate");
        // Posts to the main looper a 30 ms vibration that starts 100 ms after this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable(){
            public void run(){
                try {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        // Integer.valueOf on "0" + id throws NumberFormatException for a non-numeric id, after
        // the vibration has already been posted.
        Integer.valueOf("0" + id);
    }

    public void Flash(String id) {
        Log.e("flashTest123", "Flash" );

        // The torch pulses only if the permission is already held; otherwise a request starts and
        // nothing flashes on this call.
        if(HasCameraaPremission()) {
            flashLightOn("");
        }
    }

    /**
     * camSupp enables flashLightOn and is set by the permission checks. flashStatus records
     * whether the latest turn-on step succeeded, so the turn-off step acts only in that case.
     */
    boolean camSupp = false;
    boolean flashStatus = false;

    /**
     * At API 23 and below it sets camSupp and returns true. Otherwise it checks CAMERA, and when
     * that is missing it starts RequestCameraPremission and returns false.
     */
    public boolean HasCameraaPremission(){
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            camSupp = true;
            return true;
        }

        Log.e("flashTest123", "HasCameraaPremission: " );

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camSupp = true;
            Log.e("flashTest123", "hasPremission TRUE" );
            return true;
        }else{
            Log.e("flashTest123", "hasPremission FALSE" );
            RequestCameraPremission();
            return false;
        }
    }

    /**
     * Performs the same check as HasCameraaPremission but never opens a permission dialog.
     */
    public boolean HasCameraaPremissionWithoutRequest(){
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            camSupp = true;
            return true;
        }

        Log.e("flashTest123", "HasCameraaPremission: " );

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camSupp = true;
            Log.e("flashTest123", "hasPremission TRUE" );
            return true;
        }else{
            Log.e("flashTest123", "hasPremission FALSE" );
            return false;
        }
    }

    public void RequestCameraPremission(){
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                1);
    }

    /**
     * Produces a short torch pulse on the main looper: on at 50 ms, off at 100 ms, giving about 50
     * ms of light. flashStatus is cleared first, so the off step acts only if this call's on step
     * succeeded. From API 23 it uses CameraManager torch mode on the first camera id; older
     * versions use the static cam and params.
     */
    public void flashLightOn(String id) {
        try {
            if (camSupp == true) {
                flashStatus = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            try {
                                CameraManager cM = (CameraManager) getSystemService(CAMERA_SERVICE);
                                // getCameraIdList()[0] throws if no camera is listed, and the
                                // catch leaves flashStatus false.
                                cM.setTorchMode(cM.getCameraIdList()[0], true);
                                flashStatus = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {

                                if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    cam.setParameters(params);
                                    flashStatus = true;
                                    Log.e("flashLightOnFLASH_MOD", "flashLightOnFLASH_MOD");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception e", "Exception e");
                            }
                        }
                    }
                }, 50);
                Handler handler2 = new Handler(Looper.getMainLooper());
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        // Skips turning the torch off when the turn-on step failed, for example
                        // when no torch was available.
                        if (flashStatus == true) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                try {
                                    CameraManager cM = (CameraManager) getSystemService(CAMERA_SERVICE);
                                    cM.setTorchMode(cM.getCameraIdList()[0], false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    cam.setParameters(params);
                                    Log.e("flashLightOnFLASH_OFF", "flashLightOnFLASH_OFF");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("printStackTrace e", "printStackTrace e");
                                }
                            }
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }}
