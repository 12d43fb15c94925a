/*
 * Robolectric tests of the main menu. The first test launches through the app's launcher intent
 * and checks the coin count, the reward countdown, the four menu tabs, the background music and
 * that back closes the menu. Another checks that a destroyed menu is not affected by a memory-trim
 * callback on the application. The last checks that the music and sound switches survive a
 * restart. soundPool reads SoundManager's private pool by reflection, which the endless mode tests
 * use as well.
 */
package com.zenlerix;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The activity class comes from the manifest's launcher intent, so the cast to MainActivity
     * fails with ClassCastException if any other screen is the launcher.
     */
    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        // Focus and two seconds of running let the menu finish setting up and start its countdown.
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (MainActivity) controller.get();
    }

    private static int imageOf(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the shown drawable was loaded from, which lets
        // the tests compare icons.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static SoundPool soundPool(Context context) throws Exception {
        // The field is private, so reflection with setAccessible is needed to read it.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(SoundManager.getInstance(context));
    }

    @Test
    public void opensOnTheMainMenuAndBackLeaves() throws Exception {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue("coinsEarnedValue", 120);
        MainActivity main = launch();

        assertEquals("120", ((TextView) main.findViewById(R.id.coinsEarned)).getText().toString());
        // 59:5 followed by one digit: the first seconds of the hour countdown.
        assertTrue(((TextView) main.findViewById(R.id.timeLeft)).getText().toString().matches("59:5\\d"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.timeLeft).getVisibility());
        // endless mode, time mode, leaderboard and the "get more questions" tab
        LinearLayout central = main.findViewById(R.id.centralContainer);
        assertEquals(4, central.getChildCount());
        // The fourth tab carries the tag 0.
        assertEquals(0, central.getChildAt(3).getTag());
        assertTrue(UIApplication.mediaPlayer.isPlaying());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aClosedMenuNoLongerHearsTheSystem() {
        // as on a phone for the game's target SDK 28, the menu's component callbacks go to the application
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                // Reports one change ID as disabled and every other as enabled.
                return changeId != 193247900L;
            }
        });
        try {
            ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
            // The menu is fully destroyed before the application receives the trim callback.
            closed.pause().stop().destroy();
            RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            // The flag must stay true, because the destroyed menu must no longer receive the
            // callback.
            assertTrue(closed.get().isAppOpened);
        } finally {
            // The delegate is cleared even when an assertion fails, so later tests see the default
            // behaviour.
            Compatibility.clearBehaviorChangeDelegate();
        }
    }

    @Test
    public void musicAndSoundSwitchesSurviveARestart() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.music).performClick();
        main.findViewById(R.id.sound).performClick();
        // After the music switch is pressed, the shared media player is stopped.
        assertFalse(UIApplication.mediaPlayer.isPlaying());

        SoundPool soundPool = soundPool(main);
        main.findViewById(R.id.coinsEarnedContainer).performClick();
        // With sound off, opening the coins popup plays no popup sound.
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.popup_enter));

        // The second launch reads the switch states that the first launch saved.
        MainActivity restarted = launch();
        assertEquals(R.drawable.music_off, imageOf(restarted, R.id.music));
        assertEquals(R.drawable.sound_off, imageOf(restarted, R.id.sound));
        assertFalse(UIApplication.mediaPlayer.isPlaying());

        restarted.findViewById(R.id.sound).performClick();
        assertEquals(R.drawable.sound_on, imageOf(restarted, R.id.sound));
        // Turning sound back on plays the click for that same press.
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.click));
    }
}
