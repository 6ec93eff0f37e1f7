/*
 * Hides the taunt screen's action-bar progress indicator for any message, and returns false so the
 * Handler's own handleMessage still runs.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

/**
 * Taunt Listener
 */
public final class ProgressDismissHandler implements Handler.Callback {

	private TauntActivity activity;

	public ProgressDismissHandler(TauntActivity activity) {

		this.activity = activity;
	}

	@Override public boolean handleMessage(Message message) {

		activity.getActionBarHelper().hideProgress();
		return false;
	}
}
