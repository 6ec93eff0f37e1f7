package com.lanravo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;

/**
 * Listens for status broadcasts while the home screen is active. Notification id 1 refreshes the
 * stream; other ids are ignored.
 */
public final class HomeStatusBroadcastReceiver extends BroadcastReceiver {
    private HomeActivity activity;

    public HomeStatusBroadcastReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The notification is built from the "bao" bundle extra on the intent.
        switch (LanravoNotification.createFromBundle(this.activity, intent.getBundleExtra("bao")).getId()) {
            case 1:
                HomeActivity.getStreamFragment(this.activity).fetchPlayerStream();
                break;
            default:
                break;
        }
    }
}
