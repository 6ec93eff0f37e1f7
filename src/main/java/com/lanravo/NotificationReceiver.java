/*
 * Handles the result of a notification broadcast. A noisy notification becomes a status-bar
 * notification that opens the home screen's game history; any other is written to BaoQueue's
 * database for a later replay. The wrapped LanravoNotification supplies the context, id, title and
 * message.
 */
package com.lanravo;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;

final class NotificationReceiver
        extends BroadcastReceiver {

    private LanravoNotification notification;

    NotificationReceiver(LanravoNotification aNotification) {
        notification = aNotification;
    }

    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // getResultCode reflects what earlier receivers of an ordered broadcast set. Any code
        // other than RESULT_OK drops the notification: it is neither shown nor queued.
        if (getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (notification.noisy) {
            // The notification id doubles as the PendingIntent request code. FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent with that code, so a repeat with the same id
            // gets a fresh intent.
            Intent iNotificationOpen = new Intent(notification.context, HomeActivity.class);
            iNotificationOpen.setAction("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY");
            // build and show the notification via the notification manager
            PendingIntent piNotificationOpen = PendingIntent.getActivity(notification.context, notification.id, iNotificationOpen, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager manager = (NotificationManager) notification.context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationBuilder builder = new NotificationBuilder(notification.context, manager);
            builder.id = notification.id;
            // Uses the app's own launcher icon.
            builder.iconRes = notification.context.getApplicationInfo().icon;
            builder.tickerText = notification.title;
            builder.contentTitle = notification.title;
            builder.contentText = notification.message;
            builder.contentIntent = piNotificationOpen;
            builder.show();
        } else {
            // store the notification in the queue database
            BaoQueue.getInstance();
            // Queued rows are replayed later by BaoQueue.dequeue, which rebuilds and broadcasts
            // them again.
            BaoQueue.enqueue(context, notification);
        }
    }
}
