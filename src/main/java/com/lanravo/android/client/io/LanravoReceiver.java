/*
 * Receives broadcasts. When one arrives without a BROADCAST_ACTION extra, it keeps the
 * BROADCAST_DATA extra in pendingAction and aborts the broadcast, which for an ordered broadcast
 * stops lower-priority receivers from getting it. It also declares a click-callback interface that
 * takes a drawable side.
 */
package com.lanravo.android.client.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.views.ButtonEditText;

public class LanravoReceiver extends BroadcastReceiver {
    private Object pendingAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionToPerform = intent.getStringExtra("BROADCAST_ACTION");
        String data = intent.getStringExtra("BROADCAST_DATA");

        // Only a null action triggers the store-and-abort; any broadcast that carries an action
        // string passes through untouched.
        if (actionToPerform == null) {
            pendingAction = data;
            this.abortBroadcast();

        }
    }

    static public interface BroadcastMarker {
        void onClick(ButtonEditText.DrawableSide target);
    }

}
