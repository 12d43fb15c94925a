/*
 * Robolectric tests of endless mode, run with native graphics so bitmaps hold real pixels. They
 * cover letter-typed answers with erasing, the add-letter hint, lives lost by wrong answers and
 * timeouts until the finish screen, scratching the cover, the scratch hint, paid houses and the
 * sharpen hint. play prepares a saved game with 400 coins, switches on one picture type in the
 * shared settings and starts the game from the menu's endless tab. idle then steps the paused
 * choreographer one 16 ms frame at a time, so animations advance with the clock. The other helpers
 * find tiles and answers by text and read drawables back as resource names.
 */
package com.zenlerix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.hint.ScratchHint;
import com.zenlerix.helpers.hint.SharpenHint;
import com.zenlerix.models.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make getPixel return the pixels actually drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PlayEndlessModeActivityTest {

    // a saved game whose questions come in the given order, 400 coins; the endless button is tapped on the
    // main menu with only the given picture type switched on
    private PlayEndlessModeActivity play(String questionOrder, String pictureType) {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        // The game is marked as played before.
        prefs.setBooleanValue("isFirstTimeValue", false);
        prefs.setStringValue("myQuestionsValue", questionOrder);
        prefs.setIntValue("coinsEarnedValue", 400);
        // animations take their own time instead of ending at their first frame
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // The picture types are set after the menu has opened, so exactly one of them is YES when
        // the game starts.
        for (String type : new String[]{"scratchType", "housesType", "sharpenType", "noCoverType"})
            Constants.getInstance().settings.put(type, type.equals(pictureType) ? "YES" : "NO");
        ((LinearLayout) main.findViewById(R.id.centralContainer)).findViewWithTag(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PlayEndlessModeActivity> controller = Robolectric.buildActivity(PlayEndlessModeActivity.class, intent).setup();
        idle(100);
        // Focus comes between two short idles, as after a real launch.
        controller.windowFocusChanged(true);
        idle(300);
        return controller.get();
    }

    // frame by frame, as the paused choreographer draws one frame for each idle
    private static void idle(long millis) {
        // The last slice is the remainder; for example, 100 ms runs six 16 ms frames and then one
        // of 4 ms.
        for (long passed = 0; passed < millis; passed += 16)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
    }

    private static void tapLetter(PlayEndlessModeActivity play, String letter) {
        RecyclerView tiles = play.currentAnswerView.findViewById(R.id.letterLayout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView tile = tiles.getChildAt(i).findViewById(R.id.letter);
            // letter is a set of accepted letters, and the first visible tile whose text it
            // contains is clicked.
            if (tile.getVisibility() == View.VISIBLE && letter.contains(tile.getText())) {
                tiles.getChildAt(i).performClick();
                return;
            }
        }
        // The test fails when no visible tile shows an accepted letter.
        throw new AssertionError("no tile among " + letter);
    }

    private static String typed(PlayEndlessModeActivity play) {
        LinearLayout answer = play.currentAnswerView.findViewById(R.id.answerContainer);
        String text = "";
        for (int i = 0; i < answer.getChildCount(); i++)
            text += ((TextView) answer.getChildAt(i).findViewById(R.id.letter)).getText();
        return text;
    }

    private static String drawableName(View view, android.graphics.drawable.Drawable drawable) {
        // The entry name of the resource the drawable was created from, such as
        // answer_text_bg_left_correct.
        return view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private static void tapAnswer(PlayEndlessModeActivity play, boolean correct) {
        LinearLayout answers = play.currentAnswerView.findViewById(R.id.root);
        for (int i = 0; i < answers.getChildCount(); i++) {
            String text = ((TextView) answers.getChildAt(i).findViewById(R.id.answerText)).getText().toString();
            // The shown text is matched against the question's answers to find one with the wanted
            // correctness; if none matches, nothing is clicked.
            for (Answer answer : play.question.answers) {
                if (answer.getAnswerText().equals(text) && answer.isCorrect() == correct) {
                    answers.getChildAt(i).performClick();
                    return;
                }
            }
        }
    }

    private static String life(PlayEndlessModeActivity play, int id) {
        ImageView life = play.findViewById(id);
        return drawableName(life, life.getDrawable());
    }

    @Test
    public void letterQuestionAnsweredWrongErasedAndRight() throws Exception {
        PlayEndlessModeActivity play = play("1,0", "sharpenType");
        // The letter question offers 16 tiles and a 60 000 ms clock.
        assertEquals(16, ((RecyclerView) play.currentAnswerView.findViewById(R.id.letterLayout)).getChildCount());
        assertEquals(60000, play.seekBarTimeLeft.getMax());
        View left = play.currentAnswerView.findViewById(R.id.left);

        for (String letter : new String[]{"P", "E", "L"}) {
            tapLetter(play, letter);
            idle(300);
        }
        // The set holds every letter but E, L and P, so the fourth tile is certainly wrong. The
        // full, wrong answer turns the background red and plays the wrong sound.
        tapLetter(play, "ABCDFGHIJKMNOQRSTUVWXYZ");
        idle(100);
        assertEquals(4, typed(play).length());
        assertEquals("answer_text_bg_left_incorrect", drawableName(left, left.getBackground()));
        assertTrue(shadowOf(MainActivityTest.soundPool(play)).wasResourcePlayed(R.raw.wrong));

        // backErase removes only the last letter.
        play.currentAnswerView.findViewById(R.id.backErase).performClick();
        idle(300);
        assertEquals("PEL", typed(play));

        tapLetter(play, "E");
        idle(100);
        assertEquals("PELE", typed(play));
        assertEquals("answer_text_bg_left_correct", drawableName(left, left.getBackground()));
        // Three seconds after the right answer, question 0, next in the order, is shown. All three
        // lives remain, and the coins go from 400 to 402.
        idle(3000);
        assertEquals("Which club did Lionel Messi join in 2021?", play.question.getQuestionText());
        assertEquals(3, play.livesLeft);
        assertTrue(PreferencesManager.getInstance(play).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0) > 0);
        assertEquals(402, PreferencesManager.getInstance(play).getIntValue("coinsEarnedValue", 0));
    }

    @Test
    public void addLetterHintTakesBackMisplacedLettersAndPlacesTheNextOne() {
        // "Franz Beckenbauer" fills all 16 tiles, so its only F is the one typed in the wrong place
        PlayEndlessModeActivity play = play("9,0", "sharpenType");
        for (String letter : new String[]{"R", "F"}) {
            tapLetter(play, letter);
            idle(300);
        }
        // Hint 1 is the add-letter hint. It takes back the misplaced R and places F in the first
        // slot, so only F is typed, and it costs 20 coins.
        play.hints.get(1).root.performClick();
        idle(300);
        assertEquals("F", typed(play));
        assertEquals(380, PreferencesManager.getInstance(play).getIntValue("coinsEarnedValue", 0));
    }

    @Test
    public void losingTheLastLifeShowsTheFinishScreenWithTheEndlessHighScore() {
        PlayEndlessModeActivity play = play("0,4,6,8", "scratchType");
        // A correct answer to question 0 earns the stars that later become the endless high score.
        tapAnswer(play, true);
        idle(3000);
        int stars = PreferencesManager.getInstance(play).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0);
        assertTrue(stars > 0);

        tapAnswer(play, false);
        idle(600);
        assertEquals(2, play.livesLeft);
        // The third life icon turns to the wrong icon and, after its animation, is hidden.
        assertEquals("question_counter_wrong", life(play, R.id.error3));
        assertEquals("question_counter_correct", life(play, R.id.error2));
        assertEquals(View.INVISIBLE, play.findViewById(R.id.error3).getVisibility());
        idle(800);

        // the next question's clock started just now: four answers, so twenty seconds
        assertEquals("Which country did Johan Cruyff play for?", play.question.getQuestionText());
        assertEquals(20000, play.seekBarTimeLeft.getMax());
        // At 19 seconds the clock has not run out; by 20.5 seconds the timeout has cost a life.
        idle(19000);
        assertEquals(2, play.livesLeft);
        idle(1500);
        assertEquals(1, play.livesLeft);
        assertEquals("question_counter_wrong", life(play, R.id.error2));
        idle(3000);

        // The wrong answer costs the last life, and the game starts the finish screen.
        tapAnswer(play, false);
        idle(3000);
        assertEquals(0, play.livesLeft);
        Intent finish = shadowOf(play).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        FinishActivity finishScreen = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        // The endless best becomes the stars of the single correct answer, and the badge shows.
        assertEquals(stars, PreferencesManager.getInstance(play).getIntValue("highScoreEndlessValue", 0));
        assertEquals(View.VISIBLE, finishScreen.findViewById(R.id.highScore).getVisibility());
    }

    @Test
    public void scratchingClearsTheCoverAndTheScratchHintBlinksAndClearsAStripe() {
        PlayEndlessModeActivity play = play("1,0", "scratchType");
        assertTrue(play.hints.get(0) instanceof ScratchHint);
        // The scratch hint starts part-transparent, its blinking state.
        assertTrue(play.hints.get(0).root.getAlpha() < 1);

        ImageView cover = play.currentQuestionView.findViewById(R.id.cover);
        Bitmap coverBitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        long now = SystemClock.uptimeMillis();
        // A touch at the cover's centre clears the pixels around it, while the top edge stays
        // opaque.
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cover.getWidth() / 2f, cover.getHeight() / 2f, 0));
        assertEquals(0, Color.alpha(coverBitmap.getPixel(150, 150)));
        assertEquals(255, Color.alpha(coverBitmap.getPixel(150, 10)));

        // The hint clears a stripe across the top but not the middle, and it costs 10 coins.
        play.hints.get(0).root.performClick();
        assertEquals(0, Color.alpha(coverBitmap.getPixel(150, 10)));
        assertEquals(255, Color.alpha(coverBitmap.getPixel(150, 100)));
        assertEquals(390, PreferencesManager.getInstance(play).getIntValue("coinsEarnedValue", 0));
    }

    @Test
    public void pricedHouseOpensWithCoinsAndAsksForCoinsWithout() {
        PlayEndlessModeActivity play = play("1,0", "housesType");
        RecyclerView houses = play.currentQuestionView.findViewById(R.id.houses);
        assertEquals(28, houses.getAdapter().getItemCount());
        // The first three houses open for free, so the coins stay at 400 and each opened house is
        // hidden.
        for (int i = 0; i < 3; i++) {
            houses.getChildAt(i).performClick();
            idle(100);
        }
        assertEquals(400, PreferencesManager.getInstance(play).getIntValue("coinsEarnedValue", 0));
        assertEquals(View.INVISIBLE, houses.getChildAt(2).getVisibility());

        assertEquals("300", ((TextView) houses.getChildAt(3).findViewById(R.id.coinsNeeded)).getText().toString());
        // The fourth house costs 300: 400 - 300 = 100.
        houses.getChildAt(3).performClick();
        idle(100);
        assertEquals(100, PreferencesManager.getInstance(play).getIntValue("coinsEarnedValue", 0));
        assertEquals(View.INVISIBLE, houses.getChildAt(3).getVisibility());

        assertEquals("600", ((TextView) houses.getChildAt(4).findViewById(R.id.coinsNeeded)).getText().toString());
        // The fifth house costs 600, more than the 100 left, so it stays shut and the out-of-coins
        // dialog opens.
        houses.getChildAt(4).performClick();
        idle(100);
        assertEquals(100, PreferencesManager.getInstance(play).getIntValue("coinsEarnedValue", 0));
        assertEquals(View.VISIBLE, houses.getChildAt(4).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OutOfCoinsDialog && dialog.isShowing());
    }

    @Test
    public void sharpenHintMakesTheBlurredPictureSharperUntilClear() {
        // the question's picture, a fine black and white pattern, is already in the image loader's memory
        Bitmap sharp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                sharp.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        String key = MemoryCacheUtils.generateKey("assets://images/player1.png", new ImageSize(metrics.widthPixels, metrics.heightPixels));
        ImageLoader.getInstance().getMemoryCache().put(key, sharp);

        PlayEndlessModeActivity play = play("1,0", "sharpenType");
        // For this picture type the question view is the ImageView itself.
        ImageView picture = (ImageView) play.currentQuestionView;
        // At divisor 20 the 200x200 pattern is drawn from 10x10 pixels, so the squares are smeared
        // away.
        long blurred = difference(picture, sharp);
        assertTrue(blurred > 0);

        assertTrue(play.hints.get(0) instanceof SharpenHint);
        // One hint moves to divisor 10, which is sharper but still not exact.
        play.hints.get(0).root.performClick();
        long sharper = difference(picture, sharp);
        assertTrue(sharper < blurred);
        assertNotEquals(0, sharper);

        play.hints.get(0).root.performClick();
        play.hints.get(0).root.performClick();
        // Two more hints reach divisor 1, where the picture is scaled 200 to 200 and matches
        // exactly. The hint slot then no longer holds the sharpen hint.
        assertEquals(0, difference(picture, sharp));
        assertFalse(play.hints.get(0) instanceof SharpenHint);
        // The bitmap is removed from the shared memory cache, so later tests load the real asset.
        ImageLoader.getInstance().getMemoryCache().remove(key);
    }

    /**
     * Sums the red-channel differences over all 200x200 pixels, which is enough for a black and
     * white pattern. The sum is 0 only when every pixel's red value matches.
     */
    private static long difference(ImageView picture, Bitmap sharp) {
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        long sum = 0;
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                sum += Math.abs(Color.red(shown.getPixel(x, y)) - Color.red(sharp.getPixel(x, y)));
        return sum;
    }
}
