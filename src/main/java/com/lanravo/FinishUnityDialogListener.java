/*
 * A dialog button handler that raises the Unity activity's restart count to its maximum. It then
 * shows a long toast, using the host's context, saying the player will finish before the next
 * restart.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanravo.android.client.LanravoUnityPlayerActivity;

final class FinishUnityDialogListener implements DialogInterface.OnClickListener {

    private DebugKeySequenceListener dialogHost;

    private LanravoUnityPlayerActivity activity;

    FinishUnityDialogListener(
            DebugKeySequenceListener host, LanravoUnityPlayerActivity unityActivity) {
        dialogHost = host;
        activity = unityActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Setting the count equal to getMaxRestarts uses up all remaining restarts at once.
        activity.setRestartCount(activity.getMaxRestarts());
        Toast.makeText(
                        dialogHost.context,
                        "UnityPlayer will finish() before next restart",
                        Toast.LENGTH_LONG)
                .show();
    }
}
