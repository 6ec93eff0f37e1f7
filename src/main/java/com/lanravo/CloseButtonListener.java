/*
 * Close-icon handler that cancels the builder's currentDialog, read at click time, only when
 * cancelable is set.
 */
package com.lanravo;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
	private DialogBuilder builder;

	CloseButtonListener(DialogBuilder dialog) {
		builder = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		if (builder.cancelable) {
			builder.currentDialog.cancel();
		}
	}
}
