/*
 * Checks the rating dialog that a finish screen shows once three time-mode high scores have been
 * counted. The helper sets two earlier high scores, time mode and a score of 120, then builds one
 * finish screen that only raises the count to 3. It then builds a second finish screen, which
 * shows the rater. Five stars close the dialog and open the store page. Three stars keep the
 * dialog open, and its yes button starts a mail to the feedback address.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenlerix.FinishActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zenlerix.PlayTimeModeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaterDialogTest {

    /**
     * The second finish screen. Tests read the activities it starts from it.
     */
    FinishActivity finish;

    // two time-mode high scores were counted before; this game's finish screen counts the third, the next one asks
    Dialog raterAfterThirdHighScore() {
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setIntValue("numOfHighScoresValue", 2);
        prefs.setIntValue("starsEarnedInCurrentGameTimeModeValue", 120);
        // Mode 1 is time mode, so the time-mode star value set above is used.
        Constants.getInstance().SELECTED_MODE = 1;
        Robolectric.buildActivity(FinishActivity.class).setup();
        // The first finish screen shows no dialog and only counts the third high score.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, prefs.getIntValue("numOfHighScoresValue", 0));

        finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        // Posted tasks get 100 ms to run before the latest dialog is read.
        idle(100);
        Dialog rater = ShadowDialog.getLatestDialog();
        assertTrue(rater instanceof RaterDialog && rater.isShowing());
        return rater;
    }

    static void rate(Dialog rater, int stars) {
        View bar = rater.findViewById(R.id.ratingBar);
        // The x position is the middle of the chosen star's fifth of the bar. For example, with
        // width 500 and 3 stars, 500 * 2.5 / 5 = 250.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point and time make one tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        idle(100);
    }

    @Test
    public void highRatingOpensTheStorePage() {
        Dialog rater = raterAfterThirdHighScore();
        rate(rater, 5);
        assertFalse(rater.isShowing());
        Intent store = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is named by a market URI for the game's package.
        assertEquals("market://details?id=com.zenlerix", store.getDataString());
    }

    @Test
    public void lowRatingOffersTheFeedbackMail() {
        Dialog rater = raterAfterThirdHighScore();
        // three stars are still fewer than the four the finish screen asks for
        rate(rater, 3);
        assertTrue(rater.isShowing());
        // A low rating starts no activity until yes is tapped.
        assertNull(shadowOf(finish).getNextStartedActivity());
        rater.findViewById(R.id.btnYes).performClick();
        // The mail intent is carried in the started intent's EXTRA_INTENT, the way a chooser
        // carries it.
        Intent mail = shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + finish.getString(R.string.feedbackMail), mail.getDataString());
        assertFalse(rater.isShowing());
    }
}
