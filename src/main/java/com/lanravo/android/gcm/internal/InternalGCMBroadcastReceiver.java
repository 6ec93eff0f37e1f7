/*
 * Receives push broadcasts and passes each one to the base intent service's dispatchIntent, along
 * with a target service class name. On the first receive, a subclass stores its own class name in
 * ResourceIds.
 */
package com.lanravo.android.gcm.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.ResourceIds;

/**
 * @exclude
 */
public class InternalGCMBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so the check runs once per process.
     */
    private static boolean initialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!initialized) {
            initialized = true;
            String thisClassName = getClass().getName();

            if (!thisClassName.equals(InternalGCMBroadcastReceiver.class.getName())) {
                ResourceIds.serviceClassName = thisClassName;
            }
        }

        InternalGCMBaseIntentService.dispatchIntent(context, intent, getServiceClassName(context));

        // setResult is only valid for ordered broadcasts.
        if (isOrderedBroadcast()) {
            // set results to indicate that we have handled the intent
            setResult(Activity.RESULT_OK, null, null);
        }
    }

    /**
     * com.example.app yields com.example.app.GCMIntentService; subclasses may override this.
     */
    protected String getServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
