/*
 * Catches opened push notifications and, when the environment reports it is ready, starts the home
 * screen in a new task without passing the intent on. Every other intent, including an opened
 * notification while the environment is not ready, goes to the base GCM receiver.
 */
package com.lanravo.android.client;

import android.content.Context;
import android.content.Intent;

import com.lanravo.Environment;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.gcm.SGCMIntentService;
import com.lanravo.android.gcm.internal.InternalGCMBroadcastReceiver;

/**
 * Opens the home screen for opened push notifications and passes other intents on.
 */
public final class LanravoGCMReceiver extends InternalGCMBroadcastReceiver {
    
    /** {@inheritDoc} */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.urbanairship.push.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Environment environment = Environment.getInstance(context);
            if (environment.isLanravoReady()) {
                Intent i = new Intent(context, HomeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the context given to a broadcast
                // receiver is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return;
            }
        }
        super.onReceive(context, intent);
    }
    
    /*
     * (non-Javadoc)
     * @see com.lanravo.android.gcm.internal.InternalGCMBroadcastReceiver#getServiceClassName
     * (android.content.Context)
     */
    @Override
    protected final String getServiceClassName(Context context) {
        // Supplies the intent service class name that the base receiver asks for.
        return SGCMIntentService.class.getName();
    }
}
