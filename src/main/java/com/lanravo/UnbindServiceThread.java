/*
 * Unbinds the activity's service connection on a separate thread, through the application context
 * used for binding.
 */
package com.lanravo;

import android.content.Context;

import com.lanravo.android.client.ui.LanravoBaseActivity;

import java.lang.ref.WeakReference;

/**
 * A thread that unbinds a service connection.
 */
public final class UnbindServiceThread extends Thread {

    private LanravoBaseActivity activity;

    public UnbindServiceThread(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(activity.getApplicationContext());
        // Must receive the same connection object that was bound, or unbindService throws
        // IllegalArgumentException.
        contextWeakReference.get().unbindService(LanravoBaseActivity.getServiceConnection(activity));
    }

}
