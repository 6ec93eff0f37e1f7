/*
 * Click handler set on the dialog's root view when the dialog is not full screen; taps cancel the
 * dialog only while the builder's cancelable flag is true.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.view.View;

final class ViewCancelListener implements View.OnClickListener {
	private DialogBuilder builder;
	private AlertDialog dialog;

	ViewCancelListener(DialogBuilder builder, AlertDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		if (builder.cancelable) {
			dialog.cancel();
		}
	}
}
