/*
 * Handles a failed gamers load. It clears the loading state, reports the failure, and then clears
 * the activity's pending retry.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanravo.android.client.ui.GamersActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;

public final class GamersErrorHandler implements Handler.Callback {
    private GamersActivity activity;

    public GamersErrorHandler(GamersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        GamersActivity.clearLoading(this.activity, false);

        // When shouldRefreshData is true, only a short toast is shown. Otherwise an error dialog
        // shows message.what as the error code and message.obj as its text.
        if (this.activity.shouldRefreshData()) {
            Toast toast = Toast.makeText(this.activity, activity.getString(ResourceIds.getStringId(this.activity,
                    "lanravo_i10_gamers_could_not_load_gamers")), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // A null message.obj, as on the no-user path, is shown as an empty message.
            LanravoDialogActivity.showErrorDialog(this.activity, message.what,
                    message.obj == null ? "" : message.obj.toString());
        }

        // The retry flag is cleared on both branches.
        this.activity.clearRetryPending();
        // Returning true tells the Handler the message was consumed.
        return true;
    }
}
