package com.zenlerix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenlerix.PlayTimeModeActivityTest.answer;
import static com.zenlerix.PlayTimeModeActivityTest.idle;
import static com.zenlerix.PlayTimeModeActivityTest.startFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    static String text(FinishActivity finish, int id) {
        return ((TextView) finish.findViewById(id)).getText().toString();
    }

    @Test
    public void timeOutShowsTheGameAndTheHighScoreBadgeOnlyWhenBeaten() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        PreferencesManager prefs = PreferencesManager.getInstance(game);
        prefs.setIntValue("highScoreTimeValue", 40);
        answer(game, "Paris Saint-Germain").performClick();
        idle(65000);
        assertTrue(game.isFinishing());
        String stars = ((TextView) game.findViewById(R.id.currentPlayStars)).getText().toString();

        Intent next = shadowOf(game).getNextStartedActivity();
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, next).setup().get();
        assertEquals(stars, text(finish, R.id.starsTextView));
        assertEquals("2", text(finish, R.id.coinsTextView));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.highScore).getVisibility());
        assertEquals(Integer.parseInt(stars), prefs.getIntValue("highScoreTimeValue", 0));
        assertEquals(1, prefs.getIntValue("numOfHighScoresValue", 0));

        finish.findViewById(R.id.newGameBtn).performClick();
        assertEquals(PlayTimeModeActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finish.isFinishing());

        // the same score again is no high score; home leaves for the menu
        FinishActivity again = Robolectric.buildActivity(FinishActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.highScore).getVisibility());
        assertEquals(1, prefs.getIntValue("numOfHighScoresValue", 0));
        again.findViewById(R.id.homeBtn).performClick();
        assertTrue(again.isFinishing());
    }
}
