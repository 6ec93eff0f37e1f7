package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

/**
 * Dismiss button of the win modal; finishes its host activity.
 */
public final class CongratsModalCDismissClickListener implements View.OnClickListener {
	private CongratsModalActivity.WinModal modalActivity;
	
	public CongratsModalCDismissClickListener(CongratsModalActivity.WinModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onClick(View view) {
		modalActivity.activity.finish();
	}
}
