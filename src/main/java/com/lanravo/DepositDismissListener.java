/*
 * Cancels one network request, identified by the id that performRequest returned, whenever the
 * dialog it is attached to is dismissed, whether by the user or by code.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.io.NetworkTaskManager;

final class DepositDismissListener implements DialogInterface.OnDismissListener
{
    private NetworkTaskManager taskManager;
    private int requestId;

    DepositDismissListener(NetworkTaskManager taskManager, int requestId)
    {
        this.taskManager = taskManager;
        this.requestId = requestId;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.taskManager.cancelRequest(this.requestId);
    }
}
