/*
 * Binds the activity's service connection to LanravoClientService on a separate thread.
 * BIND_AUTO_CREATE creates the service if it is not running, and the connection then receives the
 * binder.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.LanravoClientService;

import java.lang.ref.WeakReference;

/**
 * A thread that binds a service connection.
 */
public final class BindServiceThread extends Thread {

    private LanravoBaseActivity activity;

    public BindServiceThread(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WeakReference<LanravoBaseActivity> activityWeakReference = new WeakReference<LanravoBaseActivity>(this.activity);
        final Intent serviceIntent = new Intent(activityWeakReference.get(), LanravoClientService.class);
        // The binding is made through the application context. UnbindServiceThread unbinds with
        // that same context and connection.
        activityWeakReference.get().getApplicationContext().bindService(serviceIntent,
                LanravoBaseActivity.getServiceConnection(activity), Context.BIND_AUTO_CREATE);
    }

}
