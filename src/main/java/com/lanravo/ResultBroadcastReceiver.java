/*
 * Receives ordered result broadcasts while a BaseActivity is alive, then shows an in-app
 * notification and reloads the current user.
 */
package com.lanravo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.BaseActivity;

public final class ResultBroadcastReceiver extends BroadcastReceiver {
    
    final BaseActivity activity;
    
    public ResultBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // Acts only while the result is still RESULT_OK and the intent targets this app's package.
        // Setting RESULT_CANCELED then passes a non-OK code on to later receivers of the ordered
        // broadcast.
        if (getResultCode() == Activity.RESULT_OK) {
            BaseActivity.isSplashEnabled();
            if (this.activity.getPackageName().equals(intent.getPackage())) {
                setResultCode(Activity.RESULT_CANCELED);
                LanravoNotification.create(this.activity, "New Results", "Some of your games have completed", ResourceIds.getDrawableId(ctx, "lanravo_i5_ic_notif_medal"), 1, 3000L, new NotificationClickListener(this)).show();
                
                this.activity.loadCurrentUser(true);
            }
        }
    }

}
