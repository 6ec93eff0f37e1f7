/*
 * Completes an activity's setup once its client service binds. It stores the service and a dialog
 * helper on the activity, replays each lifecycle step flagged as pending while the service was
 * unbound, and then marks the activity initialized. The pending flags are atomic booleans reached
 * through static accessors on the activity. Most are cleared with compareAndSet, so each deferred
 * step runs at most once per flag set.
 */
package com.lanravo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Service connector for lanravo activity service binding.
 */
public final class ActivityServiceConnection implements ServiceConnection {

    /**
     * Activity whose state this connection reads and writes; set once in the constructor.
     */
    private LanravoBaseActivity activity;

    public ActivityServiceConnection(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Provides a binder to the service so the activity can bind to service
     * resources.
     *
     * @param className the target class to connect to
     * @param rawBinder a binder to the service
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder rawBinder) {
        // The cast expects the bound service to return a ServiceBinder. The service must be stored
        // before the next line reads it back.
        LanravoBaseActivity.setClientService(activity, ((ServiceBinder) rawBinder).getService());
        LanravoBaseActivity.setDialogHelper(activity, LanravoBaseActivity.getClientService(activity).getLanravoClient());
        // Create runs only if it is still pending and the activity is not destroyed. The flag is
        // cleared before checkLanravoEnabled runs.
        if (LanravoBaseActivity.getCreatePending(activity).get() && !LanravoBaseActivity.getDestroyed(activity).get()) {
            LanravoBaseActivity.getCreatePending(activity).set(false);
            activity.checkLanravoEnabled(LanravoBaseActivity.getCreateState(activity));
        }
        // Steps replay in lifecycle order: menu creation, menu preparation, start, restore,
        // resume, pause, stop. compareAndSet clears each flag even when the activity is destroyed,
        // so that step is dropped rather than kept for later.
        if (LanravoBaseActivity.getCreateOptionsPending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            activity.inflateMenu(LanravoBaseActivity.getOptionsMenu(activity));
        }
        if (LanravoBaseActivity.getPrepareOptionsPending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            LanravoBaseActivity.getOptionsMenu(activity);
            activity.showMenuDialog();
        }
        if (LanravoBaseActivity.getStartPending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            activity.reloadData();
        }
        if (LanravoBaseActivity.getRestorePending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            activity.restoreFocusState(LanravoBaseActivity.getRestoredState(activity));
        }
        if (LanravoBaseActivity.getResumePending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            activity.onReady();
        }
        if (LanravoBaseActivity.getPausePending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            activity.onMenuDialogClosed();
        }
        if (LanravoBaseActivity.getStopPending(activity).compareAndSet(true, false)
                && !LanravoBaseActivity.getDestroyed(activity).get()) {
            activity.stopTracking();
        }
        // Destroy is the one step not gated by the destroyed flag, so views are released even
        // after destruction.
        if (LanravoBaseActivity.getDestroyPending(activity).compareAndSet(true, false)) {
            activity.releaseViews();
        }
        // Set last, after every pending step has been replayed.
        LanravoBaseActivity.getInitialized(activity).compareAndSet(false, true);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        LanravoBaseActivity.getInitialized(activity).compareAndSet(true, false);
    }

}
