/*
 * Robolectric tests of the hourly reward: the countdown on the main menu, the notification posted
 * when the alarm fires, collecting the reward through the menu's dialog, and keeping the time that
 * was left across shutdown and boot broadcasts. Setup gives the player 20 coins, moves the clock a
 * day forward, opens the main menu and lets two seconds run, so the countdown has started.
 */
package com.telvoza.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DRBroadcastReceiversTest {

    /**
     * One hour in milliseconds, the delay expected for a newly set reward alarm.
     */
    private static final long HOUR = 3600 * 1000;

    private Context context;
    private ShadowAlarmManager alarms;
    private MainActivity main;

    @Before
    public void openTheMenu() {
        context = RuntimeEnvironment.getApplication();
        PreferencesManager.getInstance(context).setIntValue("coinsEarnedValue", 20);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // the phone has been on for a day when the game opens
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of running let the countdown tick, so the label reads 59:5x.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Moves the clock forward and then runs every main-looper task that has fallen due.
     */
    private void sleepFor(Duration time) {
        ShadowSystemClock.advanceBy(time);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void alarmPostsTheNotificationAndTheShopCollectsTheReward() throws Exception {
        TextView timeLeft = main.findViewById(R.id.timeLeft);
        assertTrue(timeLeft.getText().toString().startsWith("59:5"));

        sleepFor(Duration.ofHours(1));
        // Sends the scheduled alarm's PendingIntent, as the system would when the alarm time is
        // reached.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        ShadowNotification shown = shadowOf(notification);
        assertEquals(context.getString(R.string.notification_title), shown.getContentTitle());
        assertEquals(context.getString(R.string.notification_message), shown.getContentText());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // Once the reward is ready, the countdown label is hidden.
        assertEquals(View.GONE, timeLeft.getVisibility());

        // The first click opens the reward dialog; the click on the dialog's own container
        // collects the reward.
        main.findViewById(R.id.dailyRewardContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailyRewardContainer).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 20 coins from setup plus the reward gives 70, so one reward is worth 50 coins.
        assertEquals("70", ((TextView) main.findViewById(R.id.coinsEarned)).getText().toString());
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        // Collecting sets a fresh alarm one hour ahead, compared with 3 seconds of tolerance.
        assertEquals(HOUR, alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 3000);
    }

    @Test
    public void shutdownAndBootKeepTheTimeThatWasLeft() {
        sleepFor(Duration.ofMinutes(10));
        // After 10 minutes, about 50 minutes are left.
        long left = alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();

        context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(getMainLooper()).idle();
        // Removing the pending alarm mimics a power-off clearing it, so the alarm checked after
        // boot must be one the boot broadcast set anew.
        alarms.getNextScheduledAlarm();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        // The rebuilt alarm must keep the same remaining time, to within one second.
        assertEquals(left, alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
    }
}
