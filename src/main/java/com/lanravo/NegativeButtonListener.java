/*
 * Connects the inflated negative button to the builder's negativeListener, read at click time so
 * later setter calls still apply. It passes 0 as the button index, and a null listener makes
 * clicks do nothing.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {
	private DialogBuilder builder;
	private AlertDialog dialog;

	NegativeButtonListener(DialogBuilder dialog, AlertDialog paramDialog) {
		builder = dialog;
		this.dialog = paramDialog;
	}

	@Override
	public final void onClick(View paramView) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog, 0);
		}
	}
}
