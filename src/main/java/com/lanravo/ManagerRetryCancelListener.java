package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.io.NetworkTaskManager;

/**
 * A cancel listener that cancels the pending request.
 * Just like ManagerCancelListener, except does not dismiss the dialog.
 */
public final class ManagerRetryCancelListener implements DialogInterface.OnCancelListener {
    private int requestId;
    private NetworkTaskManager taskManager;

    public ManagerRetryCancelListener(NetworkTaskManager taskManager, int requestId) {
        this.taskManager = taskManager;
        this.requestId = requestId;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        // Only the request is cancelled, and the dialog stays up for a retry.
        taskManager.cancelRequest(requestId);
    }
}
