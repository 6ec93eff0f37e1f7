package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.io.NetworkTaskManager;

/** A cancel listener that dismisses the dialog and cancels the pending request. */
public final class ManagerCancelListener implements DialogInterface.OnCancelListener {
    private int requestId;
    private NetworkTaskManager taskManager;

    public ManagerCancelListener(NetworkTaskManager taskManager, int requestId) {
        this.taskManager = taskManager;
        this.requestId = requestId;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        // Dismisses the dialog and cancels the request with the id given at construction.
        di.dismiss();
        taskManager.cancelRequest(requestId);
    }
}
