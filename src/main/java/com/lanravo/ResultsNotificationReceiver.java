/*
 * Turns a results broadcast into an in-app notification on the given activity.
 */
package com.lanravo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Handles Lanravo game results notifications.
 */
public final class ResultsNotificationReceiver extends BroadcastReceiver {

    /**
     * Package-private so ResultsNotificationClickListener can reach the activity.
     */
    final LanravoBaseActivity activity;

    public ResultsNotificationReceiver(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Acts only if no earlier receiver changed the result code from RESULT_OK, the feature is
        // enabled, and the intent targets this app's package.
        if (this.getResultCode() == Activity.RESULT_OK && activity.isFeatureEnabled() &&
                activity.getPackageName().equals(intent.getPackage())) {
            // Mark the broadcast as handled here.
            setResultCode(Activity.RESULT_CANCELED);
            // Fixed title and text, a medal icon looked up by resource name, and a click listener
            // that opens the game history list.
            LanravoNotification lanravoNotification = LanravoNotification.create(activity, "New Results",
                    "Some of your games have completed",
                    ResourceIds.getDrawableId(context, "lanravo_i5_ic_notif_medal"),
                    1, 3000L,
                    new ResultsNotificationClickListener(this));
            lanravoNotification.show();
        }
    }

}
