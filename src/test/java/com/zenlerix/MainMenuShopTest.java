/*
 * Robolectric tests of spending coins to unlock all questions, either from the menu's last tab or
 * from the shop dialog, and of the coins a rewarded video adds. Each test sets its coin balance
 * through openTheMenu, which opens the menu, lets a second pass and returns the unlock tab. Coin
 * balances are checked through the label on the menu, and the unlock through its preference flag.
 */
package com.zenlerix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuShopTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    private View openTheMenu(int coins) {
        PreferencesManager.getInstance(context).setIntValue("coinsEarnedValue", coins);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        main = controller.get();
        LinearLayout central = main.findViewById(R.id.centralContainer);
        // The last child of the central container is the unlock tab.
        return central.getChildAt(central.getChildCount() - 1);
    }

    private String coinsShown() {
        return ((TextView) main.findViewById(R.id.coinsEarned)).getText().toString();
    }

    private boolean unlocked() {
        return PreferencesManager.getInstance(context).getBooleanValue("unlockAllQuestionsValue", false);
    }

    @Test
    public void menuTabWithEnoughCoinsPutsTheLockedQuestionsInTheRotation() {
        PreferencesManager.getInstance(context).setBooleanValue("isFirstTimeValue", false);
        // A saved rotation holding only the first six questions.
        PreferencesManager.getInstance(context).setStringValue("myQuestionsValue", "0,1,2,3,4,5");
        View tab = openTheMenu(600);

        tab.performClick();

        // 600 - 500 = 100, so the unlock costs 500 coins.
        assertEquals("100", coinsShown());
        assertEquals(View.GONE, tab.getVisibility());
        ArrayList<Integer> rotation = PreferencesManager.getInstance(context).getIntegerList("myQuestionsValue");
        // The saved order stays at the front, and the newly unlocked questions are appended after
        // it.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), rotation.subList(0, 6));
        Collections.sort(rotation);
        // Sorted, the list has one entry per question, and its largest entry is the last question
        // index.
        assertEquals(Constants.getInstance().questions.size(), rotation.size());
        assertEquals(rotation.size() - 1, (int) rotation.get(rotation.size() - 1));
    }

    @Test
    public void menuTabWithoutEnoughCoinsSaysSoAndOpensTheShop() {
        // 480 coins is 20 short of the 500 the unlock costs.
        View tab = openTheMenu(480);

        tab.performClick();

        assertEquals(context.getString(R.string.no_enough_coins_message), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("480", coinsShown());
        assertFalse(unlocked());
    }

    @Test
    public void shopUnlockHidesTheMenuTab() {
        View tab = openTheMenu(520);

        main.findViewById(R.id.coinsEarnedContainer).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        // The shop's unlock takes the same 500: 520 - 500 = 20, and the menu tab is hidden too.
        shop.findViewById(R.id.getMoreQuestionsContainer).performClick();

        assertTrue(unlocked());
        assertEquals(View.GONE, tab.getVisibility());
        assertEquals("20", coinsShown());
    }

    @Test
    public void rewardedVideoAddsTheVideoCoins() {
        openTheMenu(10);
        // back on the menu after a game, which took the coins listener
        ((LinearLayout) main.findViewById(R.id.centralContainer)).findViewWithTag(1).performClick();
        controller.pause().stop();
        Robolectric.buildActivity(PlayTimeModeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.restart().resume();
        main.findViewById(R.id.coinsEarnedContainer).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.watchVideoContainer).performClick();
        // With no video available, the watch-video option only shows the video error toast.
        assertEquals(context.getString(R.string.videoError), ShadowToast.getTextOfLatestToast());

        // The reward callback is called directly: 10 + 30 = 40, so a video is worth 30 coins.
        main.videoRewardedForActionID(context.getString(R.string.cms_video));
        assertEquals("40", coinsShown());
    }
}
