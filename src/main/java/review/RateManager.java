/*
 * Runs an app-rating prompt built from full-screen dialogs, with its state kept in one
 * SharedPreferences file: an askForReview flag, a session counter and a random 0/1 flow group. The
 * caller checks canShowReview or canShowReviewOnBack and then calls showReviewDialog. That shows
 * the main dialog and a dark overlay. Yes leads to a second dialog whose yes opens the Play in-app
 * review. No from either dialog opens a feedback dialog that sends its text through an email
 * chooser, and each finishing button hides the overlay. Each button tap logs a Flurry event keyed
 * by the flow group. A global layout listener on the activity's decor view moves the feedback
 * block up or down as the visible window height shrinks or grows.
 */
package review;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The rate_background overlay is looked up once in the constructor, so the activity's content view
 * must already be set when an instance is created.
 */
public class RateManager {
    /**
     * Name of the private SharedPreferences file holding the askForReview, sessionCount and flow
     * keys.
     */
    public static final String STATE_DATA = "RATE_MANAGER_DATA";
    private Dialog reviewMainDialog;
    private Dialog reviewSecondDialog;
    private Dialog feedbackDialog;
    private Activity mActivity;
    private ReviewManager reviewManager;
    /**
     * Held only in memory and set by showReviewMainDialog, so both can-show checks return false
     * for the rest of this instance's life once the main dialog has been shown.
     */
    private boolean showedInThisSession = false;
    private String currentLanguage = "en";
    private ConstraintLayout darkBackground;
    /**
     * Visible window height in pixels from the last layout pass; 0 means there is no baseline yet,
     * so the next pass only records a height.
     */
    private int lastVisibleDecorViewHeight = 0;
    /**
     * Turned on one second after the feedback dialog is shown and off when it is sent or closed;
     * the keyboard listener moves the feedback block only while this is true.
     */
    private boolean feedbackShowed = false;
    /**
     * Block view of the most recently created feedback dialog; moveDialog and moveDownDialog
     * replace its layout params.
     */
    LinearLayout feedbackLayout;
    public RateManager(Activity mActivity) {
        this.mActivity = mActivity;
        // -1 means no group has been stored yet.
        int flow = getFlow();
        if(flow == -1) {
            // Yields 0 or 1; only written when no flow is stored yet, so the first start's draw is
            // kept.
            flow = new Random().nextInt(100) % 2;
            setFlow(flow);
        }

        this.darkBackground = mActivity.findViewById(R.id.rate_background);
        // Adds a listener to the activity's decor view for as long as that view lives; each new
        // instance adds one more.
        initKeyBoardListener();
    }

    private void showBlackBackground() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    darkBackground.setVisibility(View.VISIBLE);
                }
                catch (Throwable t) {

                }
            }
        });

    }

    private void hideBlackBackground() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    darkBackground.setVisibility(View.GONE);
                }
                catch (Throwable t) {

                }
            }
        });
    }

    /**
     * The dialog is created and shown first; runOnUiThread then sets the overlay at once when
     * called on the UI thread, or posts it otherwise.
     */
    public void showReviewDialog() {
        showReviewMainDialog();
        showBlackBackground();
    }

    /**
     * Unlike canShowReview, the session count plays no part: this returns true whenever this
     * instance has not prompted and askForReview is still true.
     */
    public boolean canShowReviewOnBack() {
        getSessionCount();
        if(!showedInThisSession && getAskForReview())
            return true;
        return false;
    }


    /**
     * True only for stored counts 2, 3, 4, 5 and 7. For example, count 6 gives false and count 7
     * gives true, and once setSessionCount pushes the count past 7 this can no longer return true.
     */
    public boolean canShowReview() {
        int sessionCount = getSessionCount();
        if(!showedInThisSession && getAskForReview() && (sessionCount == 2 || sessionCount == 3 || sessionCount == 4 || sessionCount == 5 ||  sessionCount == 7))
            return true;
        return false;
    }
    /**
     * First asks Play for a ReviewInfo, then launches the flow with it. If the request fails,
     * nothing is shown and nothing is reported. Completion goes to ReviewFlowListener, whose
     * onComplete does nothing.
     */
    public void showInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(mActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(new ReviewFlowListener(this));
            }
        });
    }


    /**
     * Scales by densityDpi / 160. For example, at 480 dpi a factor of 3 turns 20 dp into 60 px and
     * 370 dp into 1110 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * The session flag is set before the dialog exists. Cancel and outside touches are disabled,
     * so only the two buttons can close the dialog.
     */
    public void showReviewMainDialog() {
        showedInThisSession = true;
        reviewMainDialog  = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        reviewMainDialog.setContentView(R.layout.review_main_dialog);
        reviewMainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reviewMainDialog.setCancelable(false);
        reviewMainDialog.setCanceledOnTouchOutside(false);

        final Window window = reviewMainDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        // The overlay stays up because the feedback dialog follows. The event parameter is the
        // flow group as text, so group 0 logs "0" with the value "first_dialog_no".
        reviewMainDialog.findViewById(R.id.btn_no).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                reviewMainDialog.dismiss();
                showFeedbackDialog();
                addFlurryEvent("" + getFlow(), "first_dialog_no");
            }
        });


        reviewMainDialog.findViewById(R.id.btn_yes).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                reviewMainDialog.dismiss();
                showReviewSecondDialog();
                addFlurryEvent("" + getFlow(), "first_dialog_yes");
            }
        });
        reviewMainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismissTest123", "onDismiss: " );
            }
        });

        reviewMainDialog.show();
    }

    /**
     * Builds a new dialog and a new feedbackLayout on every call, so state from an earlier
     * feedback dialog is never reused.
     */
    private void createFeedbackDialog() {

        feedbackDialog  = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        feedbackDialog.setContentView(R.layout.feedback_dialog);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        feedbackDialog.setCancelable(false);
        feedbackDialog.setCanceledOnTouchOutside(false);

        final Window window = feedbackDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        EditText message = feedbackDialog.findViewById(R.id.feedback_text);



        message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    Log.e("dialogKeyboardTest", "onFocusChange: true");
                }
                else{
                    Log.e("dialogKeyboardTest", "onFocusChange: false" );
                }
            }
        });
        feedbackLayout = feedbackDialog.findViewById(R.id.block);


        feedbackDialog.findViewById(R.id.btn_send).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                // Empty text leaves the dialog open and does nothing; any non-empty text, even
                // spaces, is sent.
                if(!message.getText().toString().equals("")){
                    feedbackDialog.dismiss();
                    feedbackShowed = false;
                    // Storing false makes both can-show checks return false from now on, in this
                    // and later sessions.
                    setAskForReview(false);
                    sendEmail(message.getText().toString());
                    addFlurryEvent("" + getFlow(), "feedback_send");
                    hideBlackBackground();
                }
            }
        });
        feedbackDialog.findViewById(R.id.close_dialog).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                // The click already runs on the UI thread, so this Runnable runs at once rather
                // than being queued.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAskForReview(false);
                        feedbackDialog.dismiss();
                        feedbackShowed = false;
                        addFlurryEvent("" + getFlow(), "feedback_dialog_close");
                        hideBlackBackground();
                    }
                });

            }
        });
        feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismissTest123", "onDismiss: " );
            }
        });

    }
    /**
     * The baseline is cleared and the dialog shown. Until the delayed Runnable sets feedbackShowed
     * a second later, the layout listener only records heights and does not move the block. new
     * Handler() binds to the calling thread's looper, so this must be called from a looper thread
     * such as the UI thread.
     */
    public void showFeedbackDialog() {
        createFeedbackDialog();
        lastVisibleDecorViewHeight = 0;
        feedbackDialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               feedbackShowed = true;
            }
        }, 1000);
        // Clearing again after show() makes the next layout pass set a fresh baseline instead of
        // using a height recorded while the dialog appeared.
        lastVisibleDecorViewHeight = 0;
    }

    /**
     * Pins the block to the top, start and end of block_wraper, with no bottom constraint, so it
     * sits high above the keyboard. It is 370 dp tall with 20 dp side margins. The 120 top margin
     * is raw pixels, not dp.
     */
    private void moveDialog(){
        ConstraintLayout.LayoutParams feedbackLayoutParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        (int)convertDpToPixel(370, mActivity));
        feedbackLayoutParams.endToEnd = R.id.block_wraper;
        feedbackLayoutParams.topToTop = R.id.block_wraper;
        feedbackLayoutParams.startToStart = R.id.block_wraper;
        feedbackLayoutParams.setMargins((int)convertDpToPixel(20, mActivity), 120,
                (int)convertDpToPixel(20, mActivity), 0);


        Log.e("LayoutTest123", "onGlobalLayout: 1" );
        Log.e("LayoutTest123", "onGlobalLayout: 2" );
        feedbackLayout.setLayoutParams(feedbackLayoutParams);
        Log.e("LayoutTest123", "onGlobalLayout: 3" );

    }


    /**
     * Posts its own UI-thread work because the listener calls it directly. Adding a bottom
     * constraint with a zero top margin lets the top and bottom constraints center the block
     * vertically again.
     */
    private void moveDownDialog(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams feedbackLayoutParams =
                        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                (int)convertDpToPixel(370, mActivity));
                feedbackLayoutParams.setMargins((int)convertDpToPixel(20, mActivity), 0,
                        (int)convertDpToPixel(20, mActivity), 0);
                feedbackLayoutParams.bottomToBottom = R.id.block_wraper;
                feedbackLayoutParams.endToEnd = R.id.block_wraper;
                feedbackLayoutParams.topToTop = R.id.block_wraper;
                feedbackLayoutParams.startToStart = R.id.block_wraper;
                feedbackLayout.setLayoutParams(feedbackLayoutParams);
            }
        });

    }

    // Moves the feedback block up when the keyboard opens and back down when it closes
    private void initKeyBoardListener(){
        try{
            View decorView = mActivity.getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // One Rect is kept in the listener and refilled on every layout pass.
                private final Rect windowVisibleDisplayFrame = new Rect();
                @Override
                public void onGlobalLayout() {
                    try{
                        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                        // Height in pixels of the part of the activity window not covered by
                        // system UI such as the keyboard.
                        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                        // With no baseline, or while the feedback dialog is not active, the pass
                        // only records the height below.
                        if (lastVisibleDecorViewHeight != 0 && feedbackShowed) {
                            // A drop of more than 150 px counts as the keyboard opening. For
                            // example, 1800 to 1000 moves the block up, while 1800 to 1700 leaves
                            // it where it is.
                            if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                                try{
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                moveDialog();
                                            }
                                            catch (Exception e){
                                                try{
                                                    moveDialog();
                                                }
                                                catch (Exception ex){
                                                    try{
                                                        moveDialog();
                                                    }
                                                    catch (Exception exx){
                                                        try{
                                                            moveDialog();
                                                        }
                                                        catch (Exception exxx){
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }catch (Exception | Error ignore){}
                            } else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight) {
                                // A rise of more than 150 px counts as the keyboard closing. For
                                // example, 1000 to 1800 moves the block back down.
                                try{
                                    moveDownDialog();
                                }
                                catch (Exception e){
                                    try{
                                        moveDownDialog();
                                    }
                                    catch (Exception ex){
                                        try{
                                            moveDownDialog();
                                        }
                                        catch (Exception exx){
                                        }
                                    }
                                }
                                catch (Error e){
                                }
                            }
                        }
                        // Updated on every pass, so each comparison is against the previous pass,
                        // not against the first height seen.
                        lastVisibleDecorViewHeight = visibleDecorViewHeight;
                    }catch (Exception | Error ignore){}

                }
            });
        }catch (Exception | Error ignore){}
    }


    /**
     * Built anew on each call, like the other dialogs. Cancel and outside touches are disabled, so
     * only its three buttons close it.
     */
    public void showReviewSecondDialog() {

        reviewSecondDialog  = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        reviewSecondDialog.setContentView(R.layout.review_second_dialog);
        reviewSecondDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reviewSecondDialog.setCancelable(false);
        reviewSecondDialog.setCanceledOnTouchOutside(false);

        final Window window = reviewSecondDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        reviewSecondDialog.findViewById(R.id.btn_no).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                reviewSecondDialog.dismiss();
                showFeedbackDialog();
                addFlurryEvent("" + getFlow(), "second_dialog_no");
            }
        });

        reviewSecondDialog.findViewById(R.id.btn_yes).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                // Stored before the review is launched, so the prompt stops even when Play chooses
                // not to show its review UI.
                setAskForReview(false);
                reviewSecondDialog.dismiss();
                showInAppReview();
                addFlurryEvent("" + getFlow(), "second_dialog_yes");
                hideBlackBackground();
            }
        });
        // Leaves askForReview unchanged, so a later session or a new instance can prompt again.
        reviewSecondDialog.findViewById(R.id.btn_later).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                reviewSecondDialog.dismiss();
                addFlurryEvent("" + getFlow(), "second_dialog_later");
                hideBlackBackground();
            }
        });
        reviewSecondDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        reviewSecondDialog.show();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getAskForReview sees the new value straight away.
     */
    public void setAskForReview(boolean askForReview) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                STATE_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("askForReview", askForReview);

        editor.apply();
    }

    /**
     * Defaults to true until false has been stored.
     */
    public boolean getAskForReview() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                STATE_DATA, Context.MODE_PRIVATE);

        if(sharedPreferences != null)
            return sharedPreferences.getBoolean("askForReview", true);
        else
            return true;
    }

    /**
     * Read and increment go through getSessionCount; with nothing stored, the first call saves 1.
     */
    public void setSessionCount() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                STATE_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sessionCount", getSessionCount() + 1);

        editor.apply();
    }

    public int getSessionCount() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                STATE_DATA, Context.MODE_PRIVATE);

        if(sharedPreferences != null)
            return sharedPreferences.getInt("sessionCount", 0);
        else
            return 0;
    }


    /**
     * Returns -1 when nothing is stored, which the constructor takes as the cue to pick a group.
     */
    public int getFlow() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                STATE_DATA, Context.MODE_PRIVATE);

        if(sharedPreferences != null)
            return sharedPreferences.getInt("flow", -1);
        else
            return -1;
    }

    public void setFlow(int flow) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                STATE_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("flow", flow);

        editor.apply();
    }

    /**
     * Builds a mailto URI with a fixed subject. The body is the URI-encoded message followed by
     * two newlines and the package name. The result is handed to a chooser, so the user picks the
     * mail app.
     */
    protected void sendEmail(String message) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse("mailto:" + "?subject=" + "Feedback" + "&body="
                + Uri.encode(message) + "\n\n" + mActivity.getPackageName() + "&to=" + "feedback@mail.example"));
        mActivity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Logging runs on AsyncTask's serial background executor. Each event is "rate_report" with a
     * one-entry map of flow group to action.
     */
    private void addFlurryEvent(final String key, final String value) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put(key, value);
                FlurryAgent.logEvent("rate_report", params);
            }
        });
    }

    /**
     * Reads one string resource in the requested locale without changing the locale the rest of
     * the app sees.
     */
    public static String getLocaleStringResource(Locale requestedLocale, int resourceId, Context context) {
        String result;

        // From API 17 on, a copied Configuration builds a separate context, so the app's shared
        // Resources are never touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = new Configuration(
                    context.getResources().getConfiguration());
            config.setLocale(requestedLocale);
            result = context.createConfigurationContext(config).getText(resourceId).toString();

        } else {
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            // Before API 17, the shared Resources are switched to the requested locale and then
            // restored; any other code reading resources in between would see the requested
            // locale.
            Locale savedLocale = conf.locale;
            conf.locale = requestedLocale;
            resources.updateConfiguration(conf, null);

            // retrieve resources from desired locale
            result = resources.getString(resourceId);

            // restore original locale
            conf.locale = savedLocale;
            resources.updateConfiguration(conf, null);
        }
        return result;
    }

}
