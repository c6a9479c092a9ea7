package com.unity3d.player;

import static com.unity3d.player.GameHost.idle;
import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private SharedPreferences state;

    @Before
    public void setUp() {
        GameHost.newInstall();
        // This holds the rate manager's state: flow, sessionCount and askForReview.
        state = RuntimeEnvironment.getApplication().getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Checks that the clicked dialog closed, then returns the latest dialog, which is the same one
     * when the click opened nothing.
     */
    private static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean dimmed(UnityPlayerActivity activity) {
        return activity.findViewById(R.id.rate_background).getVisibility() == View.VISIBLE;
    }

    @Test
    public void yesThenYesStopsPromptsAndAsksPlayForTheReview() throws InterruptedException {
        // Flow 0 is stored before launch so that the two-step yes path is taken; a stored flow is
        // kept.
        state.edit().putInt("flow", 0).commit();
        UnityPlayerActivity activity = launch().get();

        activity.Rate();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The background is dimmed while a rate dialog is up.
        assertTrue(dimmed(activity));
        Dialog second = click(R.id.btn_yes);
        assertTrue(second.isShowing());
        assertTrue(second.findViewById(R.id.btn_later) != null);
        click(R.id.btn_yes);
        idle();

        assertFalse(state.getBoolean("askForReview", true));
        assertFalse(dimmed(activity));
        // The analytics reports go through AsyncTask, so they are logged only after draining.
        GameHost.drainBackground();
        assertTrue(logs("FlurryAgent").containsAll(List.of("rate_report {0=first_dialog_yes}", "rate_report {0=second_dialog_yes}")));
    }

    @Test
    public void laterLeavesPromptingOn() {
        UnityPlayerActivity activity = launch().get();

        activity.RateOnBack();
        click(R.id.btn_yes);
        // Later hides the dialogs but leaves askForReview true.
        click(R.id.btn_later);

        assertTrue(state.getBoolean("askForReview", true));
        assertFalse(dimmed(activity));
    }

    @Test
    public void noLeadsToTheFeedbackFormWhichSendsOnlyText() {
        UnityPlayerActivity activity = launch().get();
        activity.Rate();
        Dialog feedback = click(R.id.btn_no);

        // Sending with empty text does nothing, and the form stays open.
        feedback.findViewById(R.id.btn_send).performClick();
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("More guns");
        feedback.findViewById(R.id.btn_send).performClick();

        assertFalse(feedback.isShowing());
        assertFalse(state.getBoolean("askForReview", true));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
        // The text goes into the mailto data URL-encoded, so a space becomes %20.
        assertTrue(mail, mail.startsWith("mailto:") && mail.contains("More%20guns") && mail.contains(activity.getPackageName()));
    }

    @Test
    public void closingTheFeedbackFormStopsPrompts() {
        UnityPlayerActivity activity = launch().get();
        activity.Rate();
        click(R.id.btn_no);

        // Closing the feedback form also stops prompts and starts no activity.
        click(R.id.close_dialog);

        assertFalse(state.getBoolean("askForReview", true));
        assertFalse(dimmed(activity));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void exitPanelPromptsOnSessionsTwoToFiveAndSeven() {
        List<Integer> prompted = new ArrayList<>();
        for (int session = 1; session <= 8; session++) {
            // Launch adds one to sessionCount, so session - 1 is stored: session 2 is stored as 1
            // and read as 2.
            state.edit().putInt("sessionCount", session - 1).commit();
            UnityPlayerActivity activity = launch().get();
            Dialog before = ShadowDialog.getLatestDialog();
            activity.ShowExitPanel();
            // A new latest dialog means the rate prompt appeared instead of the exit ad.
            if (ShadowDialog.getLatestDialog() != before) {
                prompted.add(session);
                assertFalse(activity.findViewById(R.id.native_exit).getVisibility() == View.VISIBLE);
                // Once shown in this run, the exit panel goes on to the exit ad.
                ShadowDialog.getLatestDialog().dismiss();
                activity.ShowExitPanel();
            }
            assertTrue(activity.findViewById(R.id.native_exit).getVisibility() == View.VISIBLE);
        }
        // Sessions 1, 6 and 8 go straight to the exit ad.
        assertEquals(List.of(2, 3, 4, 5, 7), prompted);
    }

    @Test
    public void noPromptOnceTheUserAnswered() {
        state.edit().putInt("sessionCount", 1).putBoolean("askForReview", false).commit();
        UnityPlayerActivity activity = launch().get();

        activity.ShowExitPanel();

        // No dialog has been shown at all in this test.
        assertSame(null, ShadowDialog.getLatestDialog());
        assertTrue(activity.findViewById(R.id.native_exit).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFlowDrawnAtFirstStartIsKept() {
        launch();
        // -1 means no flow is stored; the first start draws 0 or 1.
        int drawn = state.getInt("flow", -1);
        assertTrue(drawn == 0 || drawn == 1);

        // Stores the other value; the next launch must keep it rather than draw again.
        state.edit().putInt("flow", 1 - drawn).commit();
        launch();
        assertEquals(1 - drawn, state.getInt("flow", -1));
    }
}
