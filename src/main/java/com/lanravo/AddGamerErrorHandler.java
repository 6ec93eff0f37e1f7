/*
 * Error callback for an add-gamer request started from the gamer list. It closes the progress
 * dialog, then shows an error dialog with the message's what code and a formatted text naming the
 * gamer.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.LanravoDialogActivity;

final class AddGamerErrorHandler implements Handler.Callback {
	private GamerListAdapter adapter;
	private ProgressDialog dialog;
	private UserProfile gamer;

	AddGamerErrorHandler(GamerListAdapter adapter,
			ProgressDialog dialog, UserProfile gamer) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.gamer = gamer;
	}

	public final boolean handleMessage(Message paramMessage) {
		try {
			// A failed dismiss is swallowed so the error dialog still appears.
			this.dialog.dismiss();
		} catch (Exception e) {
			;
		}

		LanravoDialogActivity.showErrorDialog(this.adapter.activity, paramMessage.what,
				FormatUtils.formatString(this.adapter.activity, ResourceIds
						.getStringId(this.adapter.activity, "lanravo_i10_gamers_add_error"),
						new Object[]{this.gamer.username}));
		return true;
	}
}
