package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.player.App;
import com.unity3d.player.BuildConfig;
import com.unity3d.player.R;

/**
 * Manages the exit prompt: shows a native full-screen ad first, and falls back to a dialog holding
 * a medium-rectangle banner when the native ad isn't ready.
 */
public class ExitDialog {
    public static AdView exitBanner;
    Activity mActivity;
    /**
     * Slot 1 is the banner's loaded flag. The other slots are never set here, so haveExitAd
     * reports only the banner.
     */
    boolean[] loadedAds;
    AdMobNativeExitDialogHelper adMobNativeExitDialogHelper;
    Dialog admobBanerDialog;
    private boolean showedExit = false;
    int firstAd = -1;
    /**
     * Counts exit attempts made while the banner wasn't loaded. showAdmobExitBanner uses it to
     * decide when to open the dialog anyway.
     */
    int notShowed = 0;
    private ConstraintLayout darkBackground;
    public boolean fbShowed =false;

    public ExitDialog(Activity activity) {
        mActivity = activity;
        loadedAds = new boolean[4];
        for (int i = 0; i < loadedAds.length; i++) {
            loadedAds[i] = false;
        }
        // The view is looked up once, from the activity's current layout, so setContentView must
        // run before this constructor.
        darkBackground = activity.findViewById(R.id.dark_background);
        loadNativeAdmob();
        loadAdmobBanner();
    }


    /**
     * Builds a new native helper and a new banner AdView. The banner dialog is built again around
     * the new AdView the next time it shows.
     */
    public void reloadExitDialog() {
        loadNativeAdmob();
        loadAdmobBanner();
    }

    /**
     * Posted to the UI thread so it can be called from ad callbacks on other threads. Failures,
     * such as a null view, are ignored.
     */
    private void showBlackBackground() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    darkBackground.setVisibility(View.VISIBLE);
                } catch (Throwable ignored) {
                }
            }
        });

    }

    private void hideBlackBackground() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    darkBackground.setVisibility(View.GONE);
                } catch (Throwable ignored) {
                }
            }
        });

    }

    public boolean haveExitAd() {
        if (loadedAds != null) {
            for (int i = 0; i < loadedAds.length; i++) {
                if (loadedAds[i] == true) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A failed native attempt also increments notShowed, and showAdmobExitBanner increments it
     * again when the banner isn't loaded. An unloaded banner can therefore hold the dialog back
     * for only a few calls.
     */
    public void showNativeExitDialog() {
        Log.e("showExitAd", "NumberOfCalls : ");
        if (!adMobNativeExitDialogHelper.CallInterstitial(mActivity, "not used")) {
            notShowed++;
            showAdmobExitBanner();
        }
    }


    /**
     * Replaces the helper every time, so callbacks from the previous helper are dropped. All of
     * them are no-ops here anyway.
     */
    private void loadNativeAdmob() {
        adMobNativeExitDialogHelper = new AdMobNativeExitDialogHelper(mActivity);
        adMobNativeExitDialogHelper.setInterstitialHelperInterface(new AdMobNativeExitDialogHelper.InterstitialHelperInterface() {
            @Override
            public void InterstitialClosed() {
            }

            @Override
            public void ImageUseInterstitialFinished() {

            }

            @Override
            public void OnNativeOpened() {
            }
        });

        adMobNativeExitDialogHelper.LoadAllInterstititalsOnStart();
    }


    private void loadAdmobBanner() {
        // Static, so the most recently loaded banner is shared by every ExitDialog instance.
        if (exitBanner != null) {
            exitBanner.destroy();
        }
        exitBanner = new AdView(mActivity);
        exitBanner.setAdUnitId(BuildConfig.ADMOB_EXIT_BANNER);
        exitBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);


        exitBanner.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("bannerLoaded123", "onAdLoaded: ");
                // This is set only on success and never cleared. After a reload, a failed load
                // still leaves the earlier flag true.
                loadedAds[1] = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });


        exitBanner.loadAd(new AdRequest.Builder().build());
    }


    /**
     * The dialog is built lazily on the first call that gets past the skip check, then reused
     * until the current banner is no longer in it.
     */
    public void showAdmobExitBanner() {

        // while the banner is not loaded, skip up to a few requests before showing the dialog anyway
        if (!loadedAds[1]) {
            // While the banner isn't loaded, the dialog is skipped until notShowed exceeds 5. For
            // example, with notShowed at 0, five calls return early, and the sixth still finds
            // notShowed <= 5 and is skipped. Only the call after that shows the dialog.
            if (notShowed <= 5) {
                notShowed++;
                return;
            }

        }
        // Resets after each show, so the skip window starts again on the next exit.
        notShowed = 0;

        if (admobBanerDialog == null || exitBanner.getParent() == null) {

            admobBanerDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            admobBanerDialog.setContentView(R.layout.custom_exit_dialog);
            admobBanerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            admobBanerDialog.setCancelable(true);
            admobBanerDialog.setCanceledOnTouchOutside(false);

            final LinearLayout linear = admobBanerDialog.findViewById(R.id.top_lin);
            Window window = admobBanerDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            admobBanerDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This button quits. It sets App.onResumeFlag before finishing the activity.
                    admobBanerDialog.dismiss();
                    hideBlackBackground();
                    linear.removeAllViews();
                    App.onResumeFlag = true;

                    mActivity.finish();
                }
            });
            admobBanerDialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // If no app can handle the store link, the exception is swallowed and the
                        // dialog still closes.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Acme+Apps")));
                    } catch (ActivityNotFoundException e) {
                    }
                    admobBanerDialog.dismiss();
                    hideBlackBackground();
                }
            });

            admobBanerDialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    admobBanerDialog.dismiss();
                    hideBlackBackground();
                }
            });

            LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            bannerLayoutParams.setMargins(0, 0, 0, 20);

            try {
                // Detaches any earlier child before adding the banner. An AdView that already has
                // a parent can't be added to another view.
                linear.removeAllViews();
                linear.addView(exitBanner, bannerLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }


            admobBanerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Log.e("dismissTest123", "onDismiss: ");
                    // Clears the flag, so the next back press opens the exit flow again instead of
                    // closing it.
                    showedExit = false;
                }
            });
        }

        admobBanerDialog.show();
    }


    /**
     * This toggles. If an exit ad is already up, it closes everything. Otherwise it marks the exit
     * as shown and tries the native ad, then the banner.
     */
    public void showExitDialog() {


        Log.e("CloseTest1234", "closeExitDialog: 2" + showedExit);
        try {
            // adMobNativeExitDialogHelper is rebuilt on reload, so isShowed() reflects only the
            // current helper. fbShowed bypasses that check.
            if ((showedExit && adMobNativeExitDialogHelper.isShowed()) || fbShowed) {
                closeExitDialog();
                showedExit = false;
                fbShowed=false;
                hideBlackBackground();
                return;
            }
        } catch (NullPointerException e) {
            hideBlackBackground();

            Log.e("CloseExitError", "showExitDialog:" + e);
        } catch (Exception e) {
            hideBlackBackground();

            Log.e("CloseExitError", "showExitDialog2:" + e);
        }
        // Reached after an exception too, so an error in the close path falls through to opening
        // the dialog.
        showedExit = true;

        Log.e("CloseTest1234", "closeExitDialog: 3");
        try {
            showNativeExitDialog();
        } catch (Exception e) {
            Log.e("FBException", "showExitDialog: " + e);
        }
    }

    public void closeAdmobNative() {
        adMobNativeExitDialogHelper.closeAdmobNative();
    }

    public void closeAdmobBaner() {
        if (admobBanerDialog != null) {
            admobBanerDialog.dismiss();
        }
    }

    public void closeExitDialog() {
        Log.e("CloseTest123", "closeExitDialog: ");
        closeAdmobBaner();
        closeAdmobNative();
    }
}
