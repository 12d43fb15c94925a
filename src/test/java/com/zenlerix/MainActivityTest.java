package com.zenlerix;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheMainMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager.getInstance(context).setIntValue("coinsEarnedValue", 120);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = (MainActivity) controller.get();
        assertEquals("120", ((TextView) main.findViewById(R.id.coinsEarned)).getText().toString());
        LinearLayout central = main.findViewById(R.id.centralContainer);
        assertEquals(4, central.getChildCount());
        System.out.println("time " + ((TextView) main.findViewById(R.id.timeLeft)).getText());

    }
}
