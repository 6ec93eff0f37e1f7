/*
 * Connects the inflated positive button to the builder's positiveListener, read at click time so
 * later setter calls still apply. It passes 0 as the button index, and a null listener makes
 * clicks do nothing.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {
	private DialogBuilder builder;
	private AlertDialog dialog;

	PositiveButtonListener(DialogBuilder dialog, AlertDialog paramDialog) {
		builder = dialog;
		this.dialog = paramDialog;
	}

	@Override
	public final void onClick(View paramView) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog, 0);
		}
	}
}
