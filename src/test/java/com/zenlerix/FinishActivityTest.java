package com.zenlerix;

import android.app.Dialog;
import android.content.Context;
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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FinishActivity finish;

    // the state a finished time game leaves for a player registered as Zed
    private void finishATimeGame(int stars) {
        PreferencesManager.getInstance(context).setStringValue("usernameValue", "Zed");
        PreferencesManager.getInstance(context).setIntValue("starsEarnedInCurrentGameTimeModeValue", stars);
        Constants.getInstance().SELECTED_MODE = 1;
        ActivityController<FinishActivity> controller = Robolectric.buildActivity(FinishActivity.class).setup();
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
        assertEquals("1", finish.playerPositionInScore.getText().toString());
    }

    @Test
    public void changingTheNameRenamesThePlayerEverywhere() {
        finishATimeGame(7);
        finish.findViewById(R.id.myScoreContainer).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.changeUsername).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.usernameEditText)).setText("Zara");
        nameDialog.findViewById(R.id.confirm).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Zara", nameShown());
        assertEquals("Zara", PreferencesManager.getInstance(context).getStringValue("usernameValue", "Guest"));
        RecyclerView list = board.findViewById(R.id.usersList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1500);
        View row = list.getChildAt(Integer.parseInt(finish.playerPositionInScore.getText().toString()) - 1);
        assertEquals("Zara", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.score)).getText().toString());
    }
}
