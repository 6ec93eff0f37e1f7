/*
 * Schedules a repeating wake-up alarm whose broadcast reopens the play prompt. setReminder arms
 * AlarmManager to deliver this receiver's intent DAY_INTERVAL days from now and then every
 * INTERVAL_MILLIS. Each delivery runs onReceive, which logs the current time and starts
 * PlayMeActivity.
 */
package com.eldezo.plugins;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldezo.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlayMeReceiver extends BroadcastReceiver {

    private static final int DAY_INTERVAL = 3;
    /**
     * The product is computed in int before it is widened to long: 3 days gives 259,200,000 ms,
     * well inside int range, but a DAY_INTERVAL of 25 or more would exceed it.
     */
    private static final long INTERVAL_MILLIS = DAY_INTERVAL * 24 * 60 * 60 * 1000;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM.dd.yy HH:mm");

    @Override
    public void onReceive (Context context, Intent intent) {

        Intent popIntent = new Intent(context, PlayMeActivity.class);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Calendar playTime = Calendar.getInstance();

        Log.v(this, DATE_FORMAT.format(playTime.getTime()));

        context.startActivity(popIntent);
    }


    public static void setReminder (Context context) {

        Intent intent = new Intent(context, PlayMeReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // calling setReminder again replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar playTime = Calendar.getInstance();
        playTime.add(Calendar.DAY_OF_MONTH, DAY_INTERVAL);
        Log.v(context, DATE_FORMAT.format(playTime.getTime()));

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, playTime.getTimeInMillis(), INTERVAL_MILLIS, pendingIntent);
    }
}
