/*
 * Checks the play reminder from the alarm to the dialog's buttons. Two launches of the app leave
 * one repeating RTC_WAKEUP alarm about three days ahead. fire() then sends that alarm's broadcast,
 * takes the PlayMeActivity intent the receiver started and opens it. The same alarm is fired three
 * times, so that Play, Not now and the back key each get a fresh reminder and dialog.
 */
package com.eldezo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The play reminder: each start of the game's activity sets the alarm; the alarm's broadcast
 * reaches PlayMeReceiver, which opens PlayMeActivity and its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPlayMeTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * HOUR is the slack allowed on each side of the trigger time for a daylight saving change.
     */
    private static final long HOUR = 60L * 60 * 1000;

    @Test
    public void reminderEveryThreeDaysOpensTheDialogPlayOpensTheGameNotNowAndBackCloseIt() throws Exception {
        Application app = Start.prepareHost();
        // Taken before both launches, so the trigger window runs from before + 3 days − 1 hour to
        // now + 3 days + 1 hour and covers either launch.
        long before = System.currentTimeMillis();
        launch(app);
        launch(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two launches still leave a single scheduled alarm, so each start must replace the
        // earlier alarm instead of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The repeat interval is exactly 3 × 86,400,000 = 259,200,000 ms.
        assertEquals(3 * DAY, alarm.getIntervalMs());
        // Three calendar days from now (a daylight saving change may move it by an hour).
        assertTrue(alarm.getTriggerAtMs() >= before + 3 * DAY - HOUR
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3 * DAY + HOUR);

        Activity reminder = fire(app, alarm);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Come back and play Eldezo Game!", shadowOf(dialog).getTitle().toString());
        assertEquals("Play", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Play starts UnityActivity and finishes the reminder, checked below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent game = Start.nextStartedActivity(app);
        assertEquals(UnityActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(reminder.isFinishing());

        reminder = fire(app, alarm);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not now", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's work run before the reminder is checked; Not now finishes it and
        // starts no activity, so the next started activity is null.
        ShadowLooper.idleMainLooper();
        assertTrue(reminder.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back cancels the dialog and closes the (translucent) reminder too.
        reminder = fire(app, alarm);
        // The back key goes to the dialog itself, not to the activity behind it.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(reminder.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Each launch runs ProxyActivity and then the UnityActivity it starts; it is that game start
     * which sets the alarm.
     */
    private static void launch(Application app) throws InterruptedException {
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Start.open(Start.nextStartedActivity(app));
    }

    /** The alarm goes off (its broadcast is sent); the receiver starts the reminder activity, in a task of its own. */
    private static Activity fire(Application app, ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's pending intent delivers the broadcast that reaches PlayMeReceiver.
        alarm.operation.send();
        Intent started = Start.nextStartedActivity(app);
        assertEquals(PlayMeActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity from outside any activity, so FLAG_ACTIVITY_NEW_TASK
        // must be set on the intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Start.open(started);
    }
}
