/*
 * Success callback that does nothing and reports the message as handled. The adapter argument is
 * not kept.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

final class NoOpMessageHandler implements Handler.Callback {
	NoOpMessageHandler(HiddenGamersAdapter adapter) {
	}

	public final boolean handleMessage(Message paramMessage) {
		return true;
	}
}
