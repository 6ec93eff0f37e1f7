/*
 * Sends the verification email through VerificationRequiredActivity whenever the bound view is
 * tapped; the view itself is not used.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.VerificationRequiredActivity;

public final class VerificationClickListener implements View.OnClickListener {

	private VerificationRequiredActivity activity;

	public VerificationClickListener (VerificationRequiredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		VerificationRequiredActivity.sendVerificationEmail(activity);
	}
}
