/*
 * Consumes every message without acting on it. Returning true stops the Handler from passing the
 * message on to its own handleMessage.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.GamersActivity;

public final class GamersNoOpHandler implements Handler.Callback {

    public GamersNoOpHandler(GamersActivity activity) {
    }

    @Override
    public final boolean handleMessage(Message message) {
        return true;
    }
}
