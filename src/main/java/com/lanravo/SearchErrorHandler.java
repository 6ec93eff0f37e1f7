/*
 * Handles a failed gamer search. A 401 code asks the activity to request login. Any other code
 * shows an error dialog with message.obj as its text and clears the pending retry.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.GamersSearchActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;

public final class SearchErrorHandler implements Handler.Callback {
    private GamersSearchActivity activity;

    public SearchErrorHandler(GamersSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 401) {
            // On 401 the retry flag stays pending.
            this.activity.requestLogin(true);
        } else {
            LanravoDialogActivity.showErrorDialog(this.activity, message.what, message.obj.toString());
            this.activity.clearRetryPending();
        }
        return true;
    }
}
