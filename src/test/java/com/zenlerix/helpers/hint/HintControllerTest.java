/*
 * Checks the hints of a running game through the bar PlayActivity builds. The answer hint costs 15
 * and hides one wrong answer per tap; it is removed when only one wrong answer is left. On the
 * picture question, scratch clears a stripe at the top of the cover, and the add-letter hint fills
 * slots in answer order. Add time puts 5000 ms on the clock, which keeps running. Skip costs 30
 * and moves on with no stars and no time lost.
 */
package com.zenlerix.helpers.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.PlayActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.parsers.SettingsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.zenlerix.PlayTimeModeActivityTest.answer;
import static com.zenlerix.PlayTimeModeActivityTest.idle;
import static com.zenlerix.PlayTimeModeActivityTest.startFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HintControllerTest {

    // the hint bar as PlayActivity builds it: a choice question has add time, its answer hint and skip;
    // a scratch picture has scratch, add letter and skip
    static View hint(PlayActivity game, int position) {
        // Positions are counted among the bar's current children, so a removed hint moves the ones
        // after it.
        return game.helpContainer.getChildAt(position);
    }

    static String coins(PlayActivity game) {
        return ((TextView) game.findViewById(R.id.generalCoins)).getText().toString();
    }

    @Test
    public void answerHintRemovesWrongAnswersUntilOneIsLeft() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        View remove = hint(game, 1);
        assertEquals("15", ((TextView) remove.findViewById(R.id.hintPrice)).getText().toString());
        remove.performClick();
        remove.performClick();
        // Two taps at 15 each: 100 - 30 = 70.
        assertEquals("70", coins(game));
        int hidden = 0;
        // Which two wrong answers are hidden is not fixed, so the hidden ones are counted instead
        // of named.
        for (String wrong : new String[]{"Manchester City", "Inter Miami", "Chelsea"}) {
            if (answer(game, wrong).getVisibility() == View.INVISIBLE)
                hidden++;
        }
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, answer(game, "Paris Saint-Germain").getVisibility());
        assertEquals(View.GONE, remove.getVisibility());
        // After its last use, the answer hint is hidden and taken out of the bar, which leaves two
        // hints.
        assertEquals(2, game.helpContainer.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureHintScratchesAStripeOffTheCover() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a game set up with the scratch picture as its only picture type, at the two-word "Diego Maradona"
        new SettingsParser(context).loadSettings();
        Constants.getInstance().settings.put("housesType", "NO");
        Constants.getInstance().settings.put("sharpenType", "NO");
        // The stored last question index decides where the endless game, mode 2, starts.
        PreferencesManager.getInstance(context).setIntValue("lastQuestionIndexValue", 3);
        PlayActivity game = startFromMenu(2, 200);
        Bitmap cover = ((BitmapDrawable) ((ImageView) game.questionContainer.findViewById(R.id.cover)).getDrawable()).getBitmap();
        // The cover starts fully light gray at the top point checked.
        assertEquals(Color.LTGRAY, cover.getPixel(150, 10));

        hint(game, 0).performClick();
        // Scratch costs 10: 200 - 10 = 190.
        assertEquals("190", coins(game));
        assertEquals(0, Color.alpha(cover.getPixel(150, 10)));
        // The top point is now transparent, while a point near the bottom is still covered, so
        // only one stripe was cleared.
        assertEquals(Color.LTGRAY, cover.getPixel(150, 290));

        // the add-letter hint's sixth letter is the M after the gap
        for (int i = 0; i < 6; i++)
            hint(game, 1).performClick();
        // Six letters took 120 coins, 20 each.
        assertEquals("70", coins(game));
        // The first word's five letters fill slots 0 to 4 and the gap is slot 5, so the sixth
        // letter added goes in slot 6.
        assertEquals("M", ((TextView) ((ViewGroup) game.answerContainer.getChildAt(0).findViewById(R.id.answerContainer)).getChildAt(6).findViewById(R.id.letter)).getText().toString());
    }

    @Test
    public void addTimeHintPutsFiveSecondsOnTheClock() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        idle(10000);
        int before = game.seekBarTimeLeft.getProgress();
        hint(game, 0).performClick();
        idle(300);
        // Add time costs 10: 100 - 10 = 90.
        assertEquals("90", coins(game));
        assertEquals(before + 5000, game.seekBarTimeLeft.getProgress());
        idle(1000);
        // One more second brings the clock below before + 4100, so the added time does not stop
        // it.
        assertTrue(game.seekBarTimeLeft.getProgress() < before + 4100);
    }

    @Test
    public void skipHintMovesOnWithoutStarsOrPenalty() throws Exception {
        PlayActivity game = startFromMenu(1, 100);
        idle(1000);
        int before = game.seekBarTimeLeft.getProgress();
        hint(game, 2).performClick();
        assertEquals("70", coins(game));
        idle(1000);
        // After the skip and one second, the second question is shown.
        assertEquals("Which of these players won a World Cup with France?", ((TextView) game.questionContainer.findViewById(R.id.questionText)).getText().toString());
        assertEquals("0", ((TextView) game.findViewById(R.id.currentPlayStars)).getText().toString());
        // The clock lost less than the 1000 ms that passed, so skipping takes no time off.
        assertTrue(game.seekBarTimeLeft.getProgress() > before - 1000);
    }
}
