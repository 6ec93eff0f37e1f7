/*
 * Dismisses the create-account dialog through the owner's dismiss handler when keep practicing is
 * pressed; that handler is created in the same branch that registers this listener.
 */
package com.lanravo;

import android.content.DialogInterface;

/**
 * Listen for keep practicing events.
 */
final class CreateAccountKeepPracticingListener implements DialogInterface.OnClickListener {
	private CreateAccountDialog owner;

	CreateAccountKeepPracticingListener(CreateAccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.upgradeAction.dismissDialog(dialog);
	}
}
