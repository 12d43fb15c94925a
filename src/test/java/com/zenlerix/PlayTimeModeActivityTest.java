/*
 * Runs the time-mode game from start to finish under Robolectric. The main looper runs on a
 * virtual clock, so the seek bar's time left changes only when a test calls idle. startFromMenu
 * stores the player's coins, builds the main menu and taps a mode button. It then builds the
 * activity that tap started from its own intent and gives it window focus. The static helpers here
 * are also used by the other game tests. The tests check how answers move the clock, stars and
 * coins, and that pause and home keep the question order.
 */
package com.zenlerix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.customComponents.PauseDialog;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeModeActivityTest {

    /**
     * Advances the paused main looper by the given virtual milliseconds and runs every task that
     * falls due in that span. The game clock and the delayed answer reveals move only through this
     * call.
     */
    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Opens the main menu and taps a mode button (1 time mode, 2 endless), as a player with the given coins.
    public static PlayActivity startFromMenu(int mode, int coins) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The coins are written before the menu is built, so the menu and the game both read the
        // given balance.
        PreferencesManager.getInstance(context).setIntValue("coinsEarnedValue", coins);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) menu.findViewById(R.id.centralContainer)).findViewWithTag(mode).performClick();
        // The tap only records the start intent. The shadow hands that intent back here and
        // launches nothing.
        Intent game = shadowOf(menu).getNextStartedActivity();
        // The class comes from the intent's component, so whichever PlayActivity subclass the
        // tapped mode starts is built, with that intent and its extras.
        ActivityController<? extends PlayActivity> play = Robolectric.buildActivity(
                Class.forName(game.getComponent().getClassName()).asSubclass(PlayActivity.class), game).setup();
        // The activity is told it has window focus, as it would be once on screen, before the game
        // is returned.
        play.windowFocusChanged(true);
        return play.get();
    }

    public static View answer(PlayActivity game, String text) {
        // Looks through the answer rows under R.id.root by their answerText label. It returns the
        // whole row, so clicks and visibility checks act on the answer itself. A text that is not
        // found fails the test at once.
        LinearLayout answers = game.answerContainer.findViewById(R.id.root);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (((TextView) answers.getChildAt(i).findViewById(R.id.answerText)).getText().toString().equals(text))
                return answers.getChildAt(i);
        }
        throw new AssertionError("no answer " + text);
    }

    static int background(View answer) {
        // Reads the resource id that the background drawable was created from, so it can be
        // compared with ids such as answer_btn_correct.
        return shadowOf(answer.findViewById(R.id.answerBackground).getBackground()).getCreatedFromResId();
    }

    static String text(PlayActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void rightAndWrongAnswersMoveTheClockStarsAndCoins() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        // the first game keeps the first five of the free questions in order, the rest follow them once each
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), Constants.getInstance().availableQuestions);
        // A time-mode game starts with 60000 ms on the clock, and progress is the time left.
        assertEquals(60000, game.seekBarTimeLeft.getMax());
        assertEquals("Which club did Lionel Messi join in 2021?", game.question.getQuestionText());

        idle(10000);
        int before = game.seekBarTimeLeft.getProgress();
        answer(game, "Paris Saint-Germain").performClick();
        idle(500);
        assertEquals(R.drawable.answer_btn_correct, background(answer(game, "Paris Saint-Germain")));
        // The check comes 500 ms after the tap and still expects exactly before + 3000, so the
        // clock does not run while the answer is shown.
        assertEquals(before + 3000, game.seekBarTimeLeft.getProgress());
        idle(1500);
        // difficulty 1, 10 of the question's 20 seconds used: half of 100 stars; coins difficulty x 2
        int stars = 100 - (60000 - before) / 200;
        assertEquals(String.valueOf(stars), text(game, R.id.currentPlayStars));
        // The balance goes from 100 to 102: difficulty 1 times 2.
        assertEquals("102", text(game, R.id.generalCoins));

        // a single-answer question is skipped in this mode
        assertEquals("Which of these players won a World Cup with France?", game.question.getQuestionText());
        before = game.seekBarTimeLeft.getProgress();
        answer(game, "Luis Figo").performClick();
        idle(500);
        assertEquals(R.drawable.answer_btn_incorrect, background(answer(game, "Luis Figo")));
        assertEquals(R.drawable.answer_btn_correct, background(answer(game, "Kylian Mbappe")));
        // A wrong answer takes 5000 ms off the clock. It still marks the right answer, but it
        // leaves stars and coins as they were.
        assertEquals(before - 5000, game.seekBarTimeLeft.getProgress());
        idle(1500);
        assertEquals(String.valueOf(stars), text(game, R.id.currentPlayStars));
        assertEquals("102", text(game, R.id.generalCoins));

        // one difficulty coin for this question after the last one's two
        assertEquals(View.GONE, game.findViewById(R.id.dificulityContainer2).getVisibility());
        // an answer slower than the question's time earns coins but no stars
        idle(25000);
        // 25000 ms is past the question's 20 seconds, yet the right answer still pays 2 coins, so
        // the balance goes from 102 to 104.
        answer(game, "David Beckham").performClick();
        idle(2000);
        assertEquals(String.valueOf(stars), text(game, R.id.currentPlayStars));
        assertEquals("104", text(game, R.id.generalCoins));
    }

    @Test
    public void pauseStopsTheClockAndHomeLeavesTheNextQuestionForTheNextGame() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        idle(1000);
        game.findViewById(R.id.pause).performClick();
        // The latest dialog is the one the pause button just opened.
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause instanceof PauseDialog && pause.isShowing());
        int paused = game.seekBarTimeLeft.getProgress();
        idle(3000);
        // While the pause dialog is showing, 3000 ms of looper time leave the clock unchanged.
        assertEquals(paused, game.seekBarTimeLeft.getProgress());

        pause.findViewById(R.id.resume).performClick();
        idle(1000);
        // After resume, 1000 ms takes more than 900 ms off, so the clock is running again.
        assertTrue(game.seekBarTimeLeft.getProgress() < paused - 900);

        // The back key opens the same kind of pause dialog as the pause button.
        game.onBackPressed();
        pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        pause.findViewById(R.id.home).performClick();
        idle(100);
        // Home finishes the game activity.
        assertTrue(game.isFinishing());

        PlayActivity next = startFromMenu(1, 100);
        // A new game from the menu opens on the question the left game would have shown next, not
        // on the first one.
        assertEquals("Which of these players won a World Cup with France?", next.question.getQuestionText());
        assertFalse(next.isFinishing());
    }
}
