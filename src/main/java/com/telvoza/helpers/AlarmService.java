/*
 * Schedules and cancels the daily-reward wake-up alarm through AlarmManager. Both paths build the
 * broadcast PendingIntent in alarmIntent with request code 0. A cancel therefore matches the alarm
 * only when it is given the same action string.
 */
package com.telvoza.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telvoza.receivers.DRBroadcastReceivers;

// The daily-reward alarm: at the deadline DRBroadcastReceivers gets the action package name + "opali_notifikaciju".
public class AlarmService {

    /**
     * The deadline is read on the SystemClock.elapsedRealtime() clock, so wall-clock changes do
     * not move it. Calling this again replaces the pending alarm, because the PendingIntent
     * matches.
     */
    public static void startAlarm(Context context, long deadlineInElapsedRealtime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String action = context.getApplicationContext().getPackageName() + TelvoZa.OPALI_NOTIFIKACIJU_SUFIX;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, deadlineInElapsedRealtime, alarmIntent(context, action));
    }

    public static void stopAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context, action));
    }

    private static PendingIntent alarmIntent(Context context, String action) {
        Intent intent = new Intent(context, DRBroadcastReceivers.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
