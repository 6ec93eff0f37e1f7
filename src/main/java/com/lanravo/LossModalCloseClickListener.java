package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

/**
 * Closes the loss modal by finishing its host activity, as LossModalScreenClickListener does.
 */
public final class LossModalCloseClickListener implements View.OnClickListener {
	private CongratsModalActivity.LossModal modalActivity;
	
	public LossModalCloseClickListener(CongratsModalActivity.LossModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onClick(View view) {
		// Finishing the host activity closes the modal; which view was clicked does not matter.
		modalActivity.activity.finish();
	}
}
