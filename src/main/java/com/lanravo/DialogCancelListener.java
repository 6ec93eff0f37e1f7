/*
 * When the dialog this listener is set on is cancelled, it cancels the network request identified
 * by code through the owner's activity. It then dismisses the dialog and ignores any exception
 * that dismissal throws.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private GamersEmailMultiInviteClickListener owner;
	private int code;
	
	DialogCancelListener(GamersEmailMultiInviteClickListener parent, int code) {
		owner = parent;
		this.code = code;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// cancel the network request
		owner.activity.getNetworkTaskManager().cancelRequest(code);
		
		// try to dismiss the dialog anyway
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// ignored
		}
	}
}
