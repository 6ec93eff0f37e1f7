/*
 * On an error message, hides the taunt screen's progress indicator and shows an error dialog,
 * consuming the message.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

/**
 * Taunt listener
 */
public final class TauntErrorHandler implements Handler.Callback {

	private TauntActivity activity;

	public TauntErrorHandler(TauntActivity activity) {

		this.activity = activity;
	}

	@Override public boolean handleMessage(Message message) {

		this.activity.getActionBarHelper().hideProgress();
		// obj must be non-null, and what becomes the dialog's code.
		AppUtils.createErrorDialog(this.activity, message.obj.toString(), message.what).show();
		return true;
	}
}
