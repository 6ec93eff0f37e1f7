/*
 * Opens TermsOfServiceDialogActivity from the owning dialog's activity when the terms text is
 * tapped; nothing here dismisses the create-account dialog.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.TermsOfServiceDialogActivity;

/**
 * Handles TOS click listens.
 */
final class CreateAccountTermsClickListener implements View.OnClickListener {
	private CreateAccountDialog owner;

	/** Constructor. */
	CreateAccountTermsClickListener(CreateAccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// start the TOS screen
		Intent intent = new Intent(owner.activity, TermsOfServiceDialogActivity.class);
		owner.activity.startActivity(intent);
	}
}
