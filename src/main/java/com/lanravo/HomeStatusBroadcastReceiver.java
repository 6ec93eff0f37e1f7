package com.lanravo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;

/**
 * Listens for status broadcasts while the home screen is active. Each notice is shown in-app;
 * notification id 1 also refreshes the stream.
 */
public final class HomeStatusBroadcastReceiver extends BroadcastReceiver {
    private HomeActivity activity;

    public HomeStatusBroadcastReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The notification is built from the "bao" bundle extra on the intent.
        LanravoNotification notification = LanravoNotification.createFromBundle(this.activity, intent.getBundleExtra("bao"));
        // Taking the ordered broadcast keeps the last receiver from posting or queueing it again.
        setResultCode(Activity.RESULT_CANCELED);
        notification.show();
        switch (notification.getId()) {
            case 1:
                HomeActivity.getStreamFragment(this.activity).fetchPlayerStream();
                break;
            default:
                break;
        }
    }
}
