/*
 * Finishes the PIN activity with RESULT_OK when the removal confirmation dialog is dismissed,
 * reaching the activity through the callback that created this listener.
 */
package com.lanravo;

import android.app.Activity;
import android.content.DialogInterface;

final class CashPinRemoveDismissListener implements DialogInterface.OnDismissListener {
	private CashPinRemoveCallback parent;
	
	CashPinRemoveDismissListener(CashPinRemoveCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		parent.activity.setResult(Activity.RESULT_OK);
		parent.activity.finish();
	}
}
