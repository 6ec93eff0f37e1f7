/*
 * The close button finishes the activity hosting the win modal, the same effect as a tap handled
 * by WinModalScreenClickListener.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

public final class WinModalCloseClickListener implements View.OnClickListener {
	private CongratsModalActivity.WinModal modalActivity;
	
	public WinModalCloseClickListener(CongratsModalActivity.WinModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onClick(View view) {
		modalActivity.activity.finish();
	}
}
