/*
 * A tap on the attached screen view finishes the activity hosting the win modal, matching
 * WinModalCloseClickListener.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

public final class WinModalScreenClickListener implements View.OnClickListener {
	private CongratsModalActivity.WinModal modalActivity;
	
	public WinModalScreenClickListener(CongratsModalActivity.WinModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onClick(View view) {
		modalActivity.activity.finish();
	}
}
