package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

/**
 * Closes the win modal by finishing its host activity.
 */
public final class CongratsModalCClickListener implements View.OnClickListener {
	private CongratsModalActivity.WinModal modalActivity;
	
	public CongratsModalCClickListener(CongratsModalActivity.WinModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onClick(View view) {
		modalActivity.activity.finish();
	}
}
