/*
 * Robolectric tests of the end-of-game screen. They cover the player name and leaderboard rank,
 * renaming the player from the score board dialog, and a time-mode game that runs out of time.
 * That last case is followed through the stars and coins shown, the high score badge and the
 * new-game and home buttons. Starting and answering a game use the static helpers of
 * PlayTimeModeActivityTest.
 */
package com.zenlerix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import static android.os.Looper.getMainLooper;
import static com.zenlerix.PlayTimeModeActivityTest.answer;
import static com.zenlerix.PlayTimeModeActivityTest.idle;
import static com.zenlerix.PlayTimeModeActivityTest.startFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {


    private final Context context = RuntimeEnvironment.getApplication();
    private FinishActivity finish;

    // the state a finished time game leaves for a player registered as Zed
    private void finishATimeGame(int stars) {
        // The name and score go into preferences before the screen is built, so its first setup
        // reads them.
        PreferencesManager.getInstance(context).setStringValue("usernameValue", "Zed");
        PreferencesManager.getInstance(context).setIntValue("starsEarnedInCurrentGameTimeModeValue", stars);
        // Mode 1 is the time mode this helper's finished game belongs to.
        Constants.getInstance().SELECTED_MODE = 1;
        ActivityController<FinishActivity> controller = Robolectric.buildActivity(FinishActivity.class).setup();
        // The window gets focus as after a real launch, and one second of running lets posted and
        // delayed work finish.
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        finish = controller.get();
    }

    private String nameShown() {
        return ((TextView) finish.findViewById(R.id.playerUsername)).getText().toString();
    }

    @Test
    public void showsThePlayersNameAndRank() {
        // scores from earlier tests stay in the game-center stand-in; none comes near this one
        finishATimeGame(100000);
        assertEquals("Zed", nameShown());
        // The rank is read from the field the screen exposes; 1 means first place.
        assertEquals("1", finish.playerPositionInScore.getText().toString());
    }

    @Test
    public void changingTheNameRenamesThePlayerEverywhere() {
        finishATimeGame(7);
        // The score container opens the board dialog, and changeUsername then opens the name
        // dialog, so getLatestDialog returns each of them in turn.
        finish.findViewById(R.id.myScoreContainer).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.changeUsername).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.usernameEditText)).setText("Zara");
        nameDialog.findViewById(R.id.confirm).performClick();
        // The confirm click saves the name; the second of running lets the screen and the board
        // refresh.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Zara", nameShown());
        assertEquals("Zara", PreferencesManager.getInstance(context).getStringValue("usernameValue", "Guest"));
        RecyclerView list = board.findViewById(R.id.usersList);
        // The dialog's list is measured and laid out by hand at 1000x1500, so the RecyclerView
        // creates its rows and getChildAt can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1500);
        // The row index is the shown rank minus one, which relies on the board listing players in
        // rank order.
        View row = list.getChildAt(Integer.parseInt(finish.playerPositionInScore.getText().toString()) - 1);
        assertEquals("Zara", ((TextView) row.findViewById(R.id.username)).getText().toString());
        // 7 is the star count this game was finished with.
        assertEquals("7", ((TextView) row.findViewById(R.id.score)).getText().toString());
    }


    /**
     * Returns the text of the TextView with the given id on the finish screen.
     */
    static String text(FinishActivity finish, int id) {
        return ((TextView) finish.findViewById(id)).getText().toString();
    }

    @Test
    public void timeOutShowsTheGameAndTheHighScoreBadgeOnlyWhenBeaten() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        PreferencesManager prefs = PreferencesManager.getInstance(game);
        // A stored best of 40 means the badge shows only if this game scores more than 40 stars.
        prefs.setIntValue("highScoreTimeValue", 40);
        answer(game, "Paris Saint-Germain").performClick();
        // 65 seconds runs past the round's time, and the game activity finishes by itself.
        idle(65000);
        assertTrue(game.isFinishing());
        String stars = ((TextView) game.findViewById(R.id.currentPlayStars)).getText().toString();

        // The finish screen is built from the intent the game started, so it shows that game's
        // result.
        Intent next = shadowOf(game).getNextStartedActivity();
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, next).setup().get();
        assertEquals(stars, text(finish, R.id.starsTextView));
        assertEquals("2", text(finish, R.id.coinsTextView));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.highScore).getVisibility());
        // The beaten best is replaced by this game's stars, and the high score counter becomes 1.
        assertEquals(Integer.parseInt(stars), prefs.getIntValue("highScoreTimeValue", 0));
        assertEquals(1, prefs.getIntValue("numOfHighScoresValue", 0));

        finish.findViewById(R.id.newGameBtn).performClick();
        // New game starts the time mode again and closes the finish screen.
        assertEquals(PlayTimeModeActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finish.isFinishing());

        // the same score again is no high score; home leaves for the menu
        FinishActivity again = Robolectric.buildActivity(FinishActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.highScore).getVisibility());
        // Equalling the best neither shows the badge nor raises the counter.
        assertEquals(1, prefs.getIntValue("numOfHighScoresValue", 0));
        again.findViewById(R.id.homeBtn).performClick();
        assertTrue(again.isFinishing());
    }
}
