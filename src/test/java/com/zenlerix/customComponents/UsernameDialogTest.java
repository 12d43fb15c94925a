/*
 * Checks the name dialog that opens when a guest taps the leaderboard button, tag 3 in the main
 * menu. The setup builds the menu with window focus, taps the button and waits a second so the
 * dialog shows. A real name is stored in preferences and opens the leaderboard dialog, whose list
 * ends with that name. A blank name keeps the dialog open, leaves the stored name at its Guest
 * default and gives the worker no user name.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.WGCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsernameDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Dialog nameDialog;

    @Before
    public void tapTheLeaderboardAsGuest() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        main = controller.get();
        ((LinearLayout) main.findViewById(R.id.centralContainer)).findViewWithTag(3).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The latest dialog at this point is the name dialog that the leaderboard tap opened.
        nameDialog = ShadowDialog.getLatestDialog();
    }

    private void confirm(String name) {
        ((EditText) nameDialog.findViewById(R.id.usernameEditText)).setText(name);
        nameDialog.findViewById(R.id.confirm).performClick();
        // One second of looper time lets the confirm step finish and the next dialog appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aNameRegistersAndOpensTheLeaderboard() {
        confirm("Zoe");

        assertEquals("Zoe", PreferencesManager.getInstance(context).getStringValue("usernameValue", "Guest"));
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board instanceof LeaderboardDialog);
        assertTrue(board.isShowing());
        RecyclerView list = board.findViewById(R.id.usersList);
        // A RecyclerView creates no rows until it is measured and laid out, so it is given an
        // exact 1000 by 1500 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1500);
        // The name just registered is expected in the last row laid out.
        TextView lastName = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.username);
        assertEquals("Zoe", lastName.getText().toString());
    }

    @Test
    public void anEmptyNameIsNotSent() {
        confirm("   ");

        // A name made only of spaces counts as empty, so the dialog stays open.
        assertTrue(nameDialog.isShowing());
        assertEquals("Guest", PreferencesManager.getInstance(context).getStringValue("usernameValue", "Guest"));
        // Nothing was passed to the worker, so it still has no user name.
        assertNull(WGCenter.getInstance(context).getWbgcWorker().getUserName());
    }
}
