/*
 * Tells the caller's CardLinkCallbacks to refresh when the create-account dialog is cancelled
 * rather than submitted.
 */
package com.lanravo;

import android.content.DialogInterface;

/**
 * Listen for cancel events.
 */
final class CreateAccountCancelListener implements DialogInterface.OnCancelListener {
	private CreateAccountDialog owner;
	
	CreateAccountCancelListener(CreateAccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.listener.onRefresh();
	}
}
