/*
 * Keeps a notification countdown running across device reboots and delivers the notification when
 * its own alarm action arrives. At shutdown the stored deadline, kept on the elapsedRealtime clock
 * that restarts at boot, is saved as a remaining duration together with the wall-clock shutdown
 * time. At boot the time spent powered off is subtracted, a new deadline is written against the
 * new boot's clock, and the alarm and any in-process countdown are restarted.
 */
package com.telvoza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.telvoza.helpers.AlarmService;
import com.telvoza.helpers.TelvoZa;

import java.util.concurrent.TimeUnit;

/**
 * Handles boot (including the HTC quick-boot action), shutdown and the app's notification action;
 * any other action is only logged.
 */
public class DRBroadcastReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "onReceived akcija... " + intent.getAction());
        // The notification action is the package name plus a fixed suffix; the same string is
        // passed to AlarmService.stopAlarm below.
        String broadcastAction = context.getApplicationContext().getPackageName() + TelvoZa.OPALI_NOTIFIKACIJU_SUFIX;

        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equalsIgnoreCase("com.htc.intent.action.QUICKBOOT_POWERON")){
            TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "usao u boot copmleted");

            // A value of 0 means no shutdown was recorded since the last boot, so the deadline is
            // left as it is.
            long shutDownTime = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.SHUTDOWN_time, 0);

            if(shutDownTime > 0){
                // Wall-clock time is used because elapsedRealtime restarted with the boot and
                // cannot measure the powered-off gap.
                long timeSpentDuringShutDown = System.currentTimeMillis() - shutDownTime;
                // Whole minutes plus leftover seconds, so 125000 ms prints as "2 min, 5 sec".
                String timeSpentDuringShutDownString = String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(timeSpentDuringShutDown),
                        TimeUnit.MILLISECONDS.toSeconds(timeSpentDuringShutDown) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSpentDuringShutDown)));


                TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "timeSpentDuringShutDown: " + timeSpentDuringShutDownString);

                // A gap of zero or less means the wall clock now reads no later than at shutdown,
                // for example after it was set back.
                if(timeSpentDuringShutDown > 0){
                    //proveriti prvo da li ima dobijio reward vec, ako nema, ponovo pokrenuti spisak javljanja obavestenja

                    boolean isDailyRewardAvailable = TelvoZa.getInstance().getPref(context).getBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, false);

                    if(!isDailyRewardAvailable){
                        // With 600000 ms left at shutdown and 240000 ms off, 360000 ms remain; if
                        // the device stayed off longer than that, the value is negative and the
                        // deadline lands before the current elapsedRealtime.
                        long newDeadLineAlarm = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.TIME_TO_NOTIFICATION, 0) - timeSpentDuringShutDown;

                        String newDeadLineAlarmString = String.format("%d min, %d sec",
                                TimeUnit.MILLISECONDS.toMinutes(newDeadLineAlarm),
                                TimeUnit.MILLISECONDS.toSeconds(newDeadLineAlarm) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(newDeadLineAlarm)));

                        TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "newDeadLineAlarm: " + newDeadLineAlarmString);

                        // Stored on this boot's clock, the same clock the notification branch
                        // compares DEADLINE_ALARM against.
                        TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.DEADLINE_ALARM, SystemClock.elapsedRealtime() + newDeadLineAlarm).apply();
                        TelvoZa.getInstance().startAlarmFromReceiver(context);
                        TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "Startovan je servis koji se opaljuje na time tick");
                        resetCountDownTimer(context);
                    }
                }
                else{
                    //dao kaznu, ponovo pustiti servis

                    TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.DEADLINE_ALARM, (SystemClock.elapsedRealtime() + TelvoZa.getInstance().getPref(context).getLong(TelvoZa.TIME_TO_NOTIFICATION, 0))).apply();
                    // On this path the off time is not credited: the full duration saved at
                    // shutdown restarts from now, and the reward flag is not checked.
                    TelvoZa.getInstance().startAlarmFromReceiver(context);
                    TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "Startovan je servis koji se opaljuje na time tick, a kaznjen je zbog promene vremena");
                    resetCountDownTimer(context);
                }
            }

            // Cleared on every boot so a repeated boot broadcast without a new shutdown does not
            // subtract the off time twice.
            TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.SHUTDOWN_time, 0).apply();
        }
        else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SHUTDOWN)){
            TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.SHUTDOWN_time, System.currentTimeMillis()).apply();
            long deadLineAlarm = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0);

            // Saved as a duration, not a timestamp, because elapsedRealtime starts again from zero
            // after the reboot; a deadline already passed gives a negative value.
            TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.TIME_TO_NOTIFICATION, deadLineAlarm - SystemClock.elapsedRealtime()).apply();

            long timeToNotification = deadLineAlarm - SystemClock.elapsedRealtime();

            String timeToNotificationString = String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeToNotification),
                    TimeUnit.MILLISECONDS.toSeconds(timeToNotification) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToNotification)));
            TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "SHUT_DOWN timeToNotification:" + timeToNotificationString);
        }
        else if(intent.getAction().equalsIgnoreCase(broadcastAction)){
            // Nothing happens for the notification action while the daily reward flag is true.
            boolean isDailyRewardAvailible = TelvoZa.getInstance().getPref(context.getApplicationContext()).getBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, false);

            if(!isDailyRewardAvailible){
                long deadLineAlarm = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0);

                // The alarm arrived before the saved deadline, so the pending alarm is cancelled
                // and set again for the same deadline instead of notifying now.
                if(deadLineAlarm > SystemClock.elapsedRealtime()){
                    long newDeadline = deadLineAlarm - SystemClock.elapsedRealtime();

                    String newDeadlineString = String.format("%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(newDeadline),
                            TimeUnit.MILLISECONDS.toSeconds(newDeadline) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(newDeadline)));

                    TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "SPECIJALAN SLUCAJ -> deadLineAlarm > SystemClock.elapsedRealtime(), novo vreme:" + newDeadlineString);
                    AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + TelvoZa.OPALI_NOTIFIKACIJU_SUFIX);
                    AlarmService.startAlarm(context, deadLineAlarm);
                }
                else {
                    // The deadline has been reached, or none is stored and it reads as 0, so the
                    // notification fires.
                    TelvoZa.getInstance().fireNotification(context);
                }
            }
        }
    }

    /**
     * Acts only when a reward timer exists; it is cancelled and cleared before startCountDownTimer
     * so two timers never run together.
     */
    void resetCountDownTimer(Context context){
        if(TelvoZa.getInstance().rewardTimer != null){
            TelvoZa.getInstance().rewardTimer.cancel();
            TelvoZa.getInstance().rewardTimer = null;
            TelvoZa.getInstance().startCountDownTimer(context);
        }
    }
}
