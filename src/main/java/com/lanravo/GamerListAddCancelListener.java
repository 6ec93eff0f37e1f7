/*
 * When the progress dialog of an add-gamer request is cancelled, this cancels that request by its
 * id through the activity's network task manager. It then dismisses the dialog and ignores any
 * dismiss failure.
 */
package com.lanravo;

import android.content.DialogInterface;

final class GamerListAddCancelListener implements DialogInterface.OnCancelListener {
	private GamerListAdapter adapter;
	private int requestId;

	GamerListAddCancelListener(GamerListAdapter adapter, int i) {
		this.adapter = adapter;
		this.requestId = i;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		this.adapter.activity.getNetworkTaskManager().cancelRequest(this.requestId);

		try {
			paramDialogInterface.dismiss();
		} catch (Exception e) {
			;
		}
	}
}
