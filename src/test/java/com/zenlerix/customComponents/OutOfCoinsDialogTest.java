/*
 * Checks the dialog that opens when the player cannot pay for a hint. With 20 coins, tapping the
 * 30-coin skip hint charges nothing, opens the dialog and stops the clock. A video tap only shows
 * the video error toast. The daily reward footer pays nothing until its alarm fires an hour later;
 * after that it pays 50. Back closes the dialog and the clock runs again.
 */
package com.zenlerix.customComponents;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.PlayActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.zenlerix.PlayTimeModeActivityTest.idle;
import static com.zenlerix.PlayTimeModeActivityTest.startFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutOfCoinsDialogTest {

    @Test
    public void tooFewCoinsStopTheClockUntilTheDialogCloses() throws Exception {
        PlayActivity game = startFromMenu(1, 20);
        idle(1000);
        // the skip hint costs 30
        game.helpContainer.getChildAt(game.helpContainer.getChildCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OutOfCoinsDialog && dialog.isShowing());
        // The failed hint leaves the stored balance at 20.
        assertEquals(20, PreferencesManager.getInstance(game).getIntValue("coinsEarnedValue", 0));
        int stopped = game.seekBarTimeLeft.getProgress();
        idle(3000);
        assertEquals(stopped, game.seekBarTimeLeft.getProgress());

        dialog.findViewById(R.id.watchVideoContainer).performClick();
        // ShadowToast keeps the text of the most recent toast for this check.
        assertEquals(game.getString(R.string.videoError), ShadowToast.getTextOfLatestToast());

        // the daily reward is not ready yet: a tap on it gives nothing
        dialog.findViewById(R.id.footer).performClick();
        assertEquals("20", ((TextView) game.findViewById(R.id.generalCoins)).getText().toString());
        // an hour later its alarm goes off and the reward can be collected
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        idle(100);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Advancing the system clock does not fire alarms by itself, so the next scheduled alarm
        // is fetched and fired by hand.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        idle(100);
        // Once the reward is ready, the countdown text is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.timeLeft).getVisibility());
        dialog.findViewById(R.id.footer).performClick();
        // 20 + 50 = 70.
        assertEquals("70", ((TextView) game.findViewById(R.id.generalCoins)).getText().toString());

        dialog.findViewById(R.id.back).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        // After the dialog closes, 1000 ms takes more than 900 ms off the clock, so time runs
        // again.
        assertTrue(game.seekBarTimeLeft.getProgress() < stopped - 900);
    }
}
