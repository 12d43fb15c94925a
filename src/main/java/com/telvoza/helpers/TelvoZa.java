/*
 * Runs a recurring timed reward on a single shared instance. A deadline on the
 * SystemClock.elapsedRealtime() clock is stored in SharedPreferences and scheduled through
 * AlarmService, while an in-process CountDownTimer pushes the remaining time to registered
 * observers. fireNotification posts the notification, marks the reward available and clears the
 * deadline, and while a positive remaining-reward count is left it schedules the next interval
 * through rewardCollected. initTelvoZa has to run first so that the interval and the notification
 * texts, icon and sound are stored before showNotification reads them. Screens attach and detach
 * through onResume and onStop.
 */
package com.telvoza.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telvoza.receivers.DRBroadcastReceivers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * All state lives in the singleton's fields and in one preferences file, so every caller sees the
 * same timer, observer list and deadline.
 */
public class TelvoZa implements DRSubject {

    /**
     * Preference key for the absolute deadline in elapsed-realtime milliseconds; 0 means no
     * deadline is pending, and cancelTelvoZa and fireNotification both reset it to 0.
     */
    public static final String DEADLINE_ALARM = "deadline_alarm";
    private static TelvoZa sInstance;
    public static final String OPALI_NOTIFIKACIJU_SUFIX = "opali_notifikaciju";
    /**
     * Non-null only while a countdown runs; startCountDownTimer checks it so that a second timer
     * is not started, and onFinish and cancelTelvoZa set it back to null.
     */
    public CountDownTimer rewardTimer;
    /**
     * Last remaining time reported by the timer, replayed to each newly registered observer; it is
     * reset to 0 whenever a new countdown is set up.
     */
    public long lastTickedMilliSeconds = 0;
    /**
     * Preference key for the remaining reward count: -1 means no count is kept, and 0 means the
     * count is used up, which makes initTelvoZa do nothing.
     */
    public static final String REST_REWARDS = "rest_rewards";
    /**
     * Preference key for the interval length, used as a millisecond offset; a value above 0 is
     * what isTelvoZaInitialized reports as initialized.
     */
    public static final String INITIAL_DR_TIME = "initial_reward_time";

    /**
     * Cached on the first getPref call; later calls reuse it whatever context they pass.
     */
    private SharedPreferences pref;

    public static final String IS_DAILY_REWARD_AVAILABLE = "isDailyRewardAvailable";
    public static final String ICON_RESOURCE_ID = "iconResourceId";
    public static final String CONTENT_TITLE = "contentTitle";
    public static final String CONTENT_TEXT = "contentText";
    public static final String ACTION_TITLE = "actionTitle";
    public static final String SOUND_RESOURCE_ID = "soundResourceID";
    public static final String CHANNEL_ONE_ID = "com.telvoza.one";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    public static NotificationManager notificationManager;
    public static final String TIME_TO_NOTIFICATION = "time_to_notification";
    public static final String SHUTDOWN_time = "shutdown_time";

    /**
     * Filled by register, which skips duplicates; unregister removes entries.
     */
    private List<DRObserver> observers = new ArrayList<>();

    public static synchronized TelvoZa getInstance() {
        if (sInstance == null) {
            sInstance = new TelvoZa();
        }
        return sInstance;
    }

    public SharedPreferences getPref(Context context) {
        if (pref == null) {
            // The file name is the package name plus "DRPref", so several apps that use this class
            // keep separate state.
            pref = context.getSharedPreferences(context.getPackageName() + "DRPref", Context.MODE_PRIVATE);
        }
        return pref;
    }


    /**
     * The interval is stored on every call, but a new deadline is scheduled only when none is
     * pending and no reward is waiting, so repeated calls from app start do not push the deadline
     * back. Example: interval 60000 at elapsed time 1,000,000 gives a deadline of 1,060,000.
     */
    public void startAlarmFromAnApp(Context application, long intervalInMinutes) {
        getInstance().getPref(application).edit().putLong(INITIAL_DR_TIME, intervalInMinutes).apply();
        if (getInstance().getPref(application).getLong(DEADLINE_ALARM, 0) == 0 && !getPref(application).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)) {

            getPref(application).edit().putBoolean(IS_DAILY_REWARD_AVAILABLE, false).apply();

            long deadline = SystemClock.elapsedRealtime() + intervalInMinutes;
            AlarmService.stopAlarm(application, application.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
            AlarmService.startAlarm(application, deadline);
            pref.edit().putLong(DEADLINE_ALARM, deadline).apply();
        }
        // The countdown is started even when the deadline already existed, so reopening the app
        // resumes ticking against the stored deadline.
        if (!getPref(application).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)) {
            startCountDownTimer(application);
        }

    }

    /**
     * Does nothing while a reward is waiting; otherwise it re-arms the stored deadline or fires at
     * once.
     */
    public void startAlarmFromReceiver(Context receiver) {

        if (!getPref(receiver).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)) {
            long deadLineAlarm = getInstance().getPref(receiver).getLong(DEADLINE_ALARM, 0);
            // The default of 86400000 ms is 24 hours.
            final long initialDeveloperDRTime = getInstance().getPref(receiver).getLong(INITIAL_DR_TIME, 86400000);
            // elapsedRealtime restarts from zero at boot, so a deadline saved before a reboot can
            // lie more than one interval ahead. Example: interval 86,400,000, stored deadline
            // 90,000,000, now 50,000; the gap of 89,950,000 exceeds the interval, so the deadline
            // becomes 86,450,000.
            if (deadLineAlarm - SystemClock.elapsedRealtime() > initialDeveloperDRTime) {
                getInstance().displayLog(receiver,"DRAlarmService","extreman slucaj neregularnog pozivanja evenata, vrxcamo na inicijalno vreme: " + initialDeveloperDRTime);
                deadLineAlarm = SystemClock.elapsedRealtime() + initialDeveloperDRTime;
                getInstance().getPref(receiver).edit().putLong(DEADLINE_ALARM, deadLineAlarm).apply();
            }
            if (deadLineAlarm > SystemClock.elapsedRealtime()) {
                AlarmService.stopAlarm(receiver, receiver.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
                AlarmService.startAlarm(receiver, deadLineAlarm);
            } else {
                displayLog(receiver,"TELVOZA", "opaljuje notifikaciju iz receivera jer je vec proslo vreme");
                Intent intent = new Intent(receiver, DRBroadcastReceivers.class);
                intent.setAction(receiver.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
                receiver.sendBroadcast(intent);
            }
        }
    }

    /**
     * Every non-null observer first receives the last tick, even a type that is not added below.
     * Only Activity, Fragment and Dialog observers join the list. The cast needs the object to
     * implement DRObserver, otherwise it throws ClassCastException. If a reward is already
     * waiting, the observer gets onTimeFinish and all of the app's notifications are cleared.
     */
    @Override
    public void register(Object observer) {
        if (observer == null) {
            throw new NullPointerException("Null Observer");
        }
        if (lastTickedMilliSeconds >= 0) {
            ((DRObserver) observer).onTimeTick(lastTickedMilliSeconds);
        }
        if (observer instanceof Activity) {
            if (!observers.contains(observer))
                observers.add(((DRObserver) observer));
            if (isDailyRewardAvailable((Activity) observer)) {
                ((DRObserver) observer).onTimeFinish();
                NotificationManager notificationManager = (NotificationManager)((Activity) observer).getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } else if (observer instanceof Fragment) {
            if (!observers.contains(observer))
                observers.add(((DRObserver) observer));
            if (isDailyRewardAvailable(((Fragment) observer).getActivity())) {
                ((DRObserver) observer).onTimeFinish();
                NotificationManager notificationManager = (NotificationManager)((Fragment) observer).getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } else if (observer instanceof Dialog) {
            if (!observers.contains(observer))
                observers.add(((DRObserver) observer));
            if (isDailyRewardAvailable(((Dialog) observer).getContext())) {
                ((DRObserver) observer).onTimeFinish();
                NotificationManager notificationManager = (NotificationManager)((Dialog) observer).getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        }
    }

    /**
     * Removing an observer that is not in the list leaves the list unchanged.
     */
    @Override
    public void unregister(Object observer) {
        observers.remove(observer);
    }

    /**
     * No-op while a timer exists. Remaining time is deadline minus now: a deadline of 1,060,000 at
     * 1,000,000 runs for 60,000 ms, ticking every 1000 ms. A deadline of 0 or one already past
     * gives a value of 0 or less, so observers get onTimeFinish immediately.
     */
    public void startCountDownTimer(Context application) {
        if (rewardTimer == null) {
            lastTickedMilliSeconds = 0;
            long counterEnd = getPref(application).getLong(DEADLINE_ALARM, 0) - SystemClock.elapsedRealtime();
            if (counterEnd > 0) {
                rewardTimer = new CountDownTimer(counterEnd, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        lastTickedMilliSeconds = millisUntilFinished;
                        if (observers != null)
                            for (DRObserver o : observers) {
                                if (o != null) {
                                    o.onTimeTick(millisUntilFinished);
                                }
                            }

                    }

                    @Override
                    public void onFinish() {
                        // Only frees the slot for the next countdown; observers are told of the
                        // finish by rewardTimeFinished, not here.
                        rewardTimer = null;
                    }
                }.start();
            } else {
                rewardTimeFinished();
            }

        }
    }

    /**
     * Notifies the observers registered at this moment and skips null entries.
     */
    public void rewardTimeFinished() {
        for(DRObserver o : observers) {
            if (o != null) {
                o.onTimeFinish();
            }
        }
    }


    /**
     * Values are read later by showNotification; a sound id of 0 means no custom sound, and an
     * icon id of 0 means no small icon or action is set.
     */
    public void setNotificationComponents(Context application, int iconId, String title, String text, String confirmButton, int SoundResourceID) {
        getPref(application).edit().putInt(ICON_RESOURCE_ID, iconId).putString(CONTENT_TITLE, title).putString(CONTENT_TEXT, text).putString(ACTION_TITLE, confirmButton).putInt(SOUND_RESOURCE_ID, SoundResourceID).apply();
    }

    /**
     * On first use REST_REWARDS is -1, so a positive numOfRewards (for example 3) is stored. A
     * stored 0 skips the whole call, so nothing is scheduled and the notification content is not
     * updated. A numOfRewards of 0 or less leaves the count at -1.
     */
    public void initTelvoZa(Context context, int numOfRewards, long timeDailyReward, int iconId, String title, String text, String confirmButton, int SoundResourceID) {
        getInstance().getPref(context);
        int numberOfRestRewards = getInstance().getPref(context).getInt(REST_REWARDS, -1);
        if (numberOfRestRewards != 0) {
            if (numOfRewards > 0 && numberOfRestRewards == -1) {
                getInstance().getPref(context).edit().putInt(REST_REWARDS, numOfRewards).apply();
            }
            getInstance().startAlarmFromAnApp(context, timeDailyReward);
            setNotificationComponents(context, iconId, title, text, confirmButton, SoundResourceID);
        }
    }

    /**
     * Returns -1 when no count was stored or after cancelTelvoZa.
     */
    public int getNumberOfRestRewards(Context context) {
        return getInstance().getPref(context).getInt(REST_REWARDS, -1);
    }

    public boolean isTelvoZaInitialized(Context context) {
        return getInstance().getPref(context).getLong(INITIAL_DR_TIME, 0) > 0;
    }

    /**
     * Stops the timer and the alarm and resets the four state keys to their defaults. The
     * notification content keys are kept, so initTelvoZa can start over.
     */
    public void cancelTelvoZa(Context context) {
        if (rewardTimer != null) {
            rewardTimer.cancel();
        }
        rewardTimer = null;
        AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
        getPref(context).edit().putLong(DEADLINE_ALARM,0).apply();
        getPref(context).edit().putInt(TelvoZa.REST_REWARDS,-1).apply();
        getPref(context).edit().putLong(TelvoZa.INITIAL_DR_TIME,0).apply();
        getPref(context).edit().putBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE,false).apply();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }

    /**
     * Thin lifecycle hook; pair it with onStop so that stopped screens are not held in the
     * observer list.
     */
    public void onResume(Object observer) {
        register(observer);

    }

    public void onStop(Object observer) {
        unregister(observer);
    }

    /**
     * Clears the waiting flag before startAlarmFromAnApp, because that method schedules a new
     * deadline only when the flag is false and the deadline is 0, as fireNotification leaves it.
     */
    public void rewardCollected(Context application, long time) {
        getPref(application).edit().putBoolean(IS_DAILY_REWARD_AVAILABLE, false).apply();

        displayLog(application,"DRUpdate","IS_DAILY_REWARD_AVAILABLE je false");
        startAlarmFromAnApp(application, time);

        // Notifications are cleared here only when no reward count is kept.
        if (getInstance().getPref(application).getInt(REST_REWARDS, -1) == -1) {
            NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    public void cancelCurrentNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public boolean isDailyRewardAvailable(Context context) {
        return getPref(context).getBoolean(IS_DAILY_REWARD_AVAILABLE, false);
    }

    /**
     * Logs only when checkFromGooglePlay returns false, so builds installed by the store installer
     * stay silent.
     */
    public void displayLog(Context context, String tag, String message) {
        if (!checkFromGooglePlay(context)) {
            Log.i(tag, message);
        }
    }

    public void appendLog(Context context, String text) {
        File logFile = null;

        // The file sits in the external storage root, named after the package; if creating it
        // fails, the FileWriter below still tries to open it for appending.
        File sdCard = Environment.getExternalStorageDirectory();
        logFile = new File(sdCard, context.getPackageName() + "_TelvoZaLog.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // true to append to the file
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            Date currentTime = new Date();
            // Each line starts with a local HH:mm:ss time stamp and carries no date.
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
            buf.append(sdfDate.format(currentTime) + "  " + text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as true, so an exception while reading the installer counts as a store install and
     * turns logging off; a null installer gives false.
     */
    public static boolean checkFromGooglePlay(Context c) {
        boolean b = true;
        try {
            String installer = c.getPackageManager().getInstallerPackageName(c.getPackageName());
            b = installer != null && installer.startsWith("com.android.vending");
        } catch (Exception e) {

        }

        return b;
    }

    public void fireNotification(Context context) {
        // The guard makes repeated calls while a reward is waiting do nothing, so a duplicate
        // broadcast does not post a second notification.
        if (!getInstance().getPref(context.getApplicationContext()).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)) {
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            showNotification(context.getApplicationContext());
            getInstance().displayLog(context,"DRUpdate","Notifikacija");
            getInstance().getPref(context.getApplicationContext()).edit().putBoolean(IS_DAILY_REWARD_AVAILABLE, true).apply();

            getInstance().displayLog(context,"DRUpdate","IS_DAILY_REWARD_AVAILABLE je true");
            getInstance().displayLog(context,"DRUpdate", context.getApplicationContext() == null ? "CONTEXT JE NULL" : "NIJE NULL");

            AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
            // Clearing the deadline lets the next startAlarmFromAnApp schedule a fresh one.
            getInstance().getPref(context).edit().putLong(DEADLINE_ALARM, 0).apply();
            // Example: a count of 3 becomes 2, is stored, and the next interval starts at once. A
            // count of 1 becomes 0, is stored, and nothing restarts. With -1 the count is left
            // untouched and the next interval waits for rewardCollected from the app.
            int restRewards = getInstance().getPref(context).getInt(REST_REWARDS, -1);
            if (restRewards == -1) {
                rewardTimeFinished();
            } else {
                restRewards--;
                if (restRewards > -1) {
                    getInstance().getPref(context).edit().putInt(REST_REWARDS, restRewards).apply();

                    if (restRewards > 0) {
                        // rewardCollected clears the waiting flag just set above and schedules the
                        // next deadline from the stored interval, so the chain goes on without
                        // user action.
                        getInstance().rewardCollected(context, getInstance().getPref(context).getLong(INITIAL_DR_TIME, 86400000));
                    }
                }
                rewardTimeFinished();
            }
        }
    }

    public static void showNotification(Context context) {
        // Tapping the notification or its action opens the app's launch activity in a new, cleared
        // task.
        Intent resultIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later require a channel; creating it on every call keeps an existing
        // channel with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(TelvoZa.CHANNEL_ONE_ID, TelvoZa.CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(context, TelvoZa.CHANNEL_ONE_ID)
                    .setContentTitle(getInstance().getPref(context).getString(TelvoZa.CONTENT_TITLE, ""))  //required
                    .setContentText(getInstance().getPref(context).getString(TelvoZa.CONTENT_TEXT, ""))  // required
                    .setAutoCancel(true);


            try {
                // A custom sound is set only between 10:00 and 21:59 device local time; outside
                // these hours the notification uses the channel's default behaviour.
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                    int soundResourceid = getInstance().getPref(context).getInt(TelvoZa.SOUND_RESOURCE_ID, 0);
                    if (soundResourceid > 0) {
                        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceid));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                getInstance().displayLog(context,"DRUpdateService", "Problem sa zvukom notifikacije, usao u catch");
            }

            // getResourceEntryName throws for an id unknown to this package, so a stale icon id
            // falls back to the drawable ic_launcher, and the fallback is saved for later calls.
            int drawableResouceId = getInstance().getPref(context).getInt(TelvoZa.ICON_RESOURCE_ID, 0);
            if (drawableResouceId > 0) {
                try {
                    context.getResources().getResourceEntryName(drawableResouceId);
                } catch (Exception e) {
                    drawableResouceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
                    getInstance().getPref(context).edit().putInt(TelvoZa.ICON_RESOURCE_ID, drawableResouceId).apply();
                }
                builder.setSmallIcon(drawableResouceId);
                builder.addAction(drawableResouceId, getInstance().getPref(context).getString(TelvoZa.ACTION_TITLE, ""), resultPendingIntent);

            }
            if (getInstance().getPref(context).getInt(TelvoZa.SOUND_RESOURCE_ID, 0) > 0 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + getInstance().getPref(context).getInt(TelvoZa.SOUND_RESOURCE_ID, 0)));
            }
            builder.setContentIntent(resultPendingIntent);
            Random rand = new Random();
            // The id is random in the range 0 to 4512, so a new notification usually gets its own
            // id rather than replacing an older one.
            notificationManager.notify(rand.nextInt(4513), builder.build());
        } else {
            // Pre-O path: the same steps with NotificationCompat and no channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(getInstance().getPref(context).getString(TelvoZa.CONTENT_TITLE, ""))  //required
                    .setContentText(getInstance().getPref(context).getString(TelvoZa.CONTENT_TEXT, ""))  // required
                    .setAutoCancel(true);


            try {
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                    int soundResourceid = getInstance().getPref(context).getInt(TelvoZa.SOUND_RESOURCE_ID, 0);
                    if (soundResourceid > 0) {
                        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceid));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                getInstance().displayLog(context,"DRUpdateService", "Problem sa zvukom notifikacije, usao u catch");
            }

            int drawableResouceId = getInstance().getPref(context).getInt(TelvoZa.ICON_RESOURCE_ID, 0);
            if (drawableResouceId > 0) {
                try {
                    context.getResources().getResourceEntryName(drawableResouceId);
                } catch (Exception e) {
                    drawableResouceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
                    getInstance().getPref(context).edit().putInt(TelvoZa.ICON_RESOURCE_ID, drawableResouceId).apply();
                }
                builder.setSmallIcon(drawableResouceId);
                builder.addAction(drawableResouceId, getInstance().getPref(context).getString(TelvoZa.ACTION_TITLE, ""), resultPendingIntent);

            }
            if (getInstance().getPref(context).getInt(TelvoZa.SOUND_RESOURCE_ID, 0) > 0 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + getInstance().getPref(context).getInt(TelvoZa.SOUND_RESOURCE_ID, 0)));
            }
            builder.setContentIntent(resultPendingIntent);
            Random rand = new Random();
            notificationManager.notify(rand.nextInt(4513), builder.build());
        }
    }


}
