/*
 * Click handler for the full-screen backdrop that DialogBuilder.show adds; it cancels the shown
 * dialog only while the builder's cancelable flag is true.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.view.View;

final class BackgroundCancelListener implements View.OnClickListener {
	private DialogBuilder builder;
	private AlertDialog dialog;

	BackgroundCancelListener(DialogBuilder builder, AlertDialog dialog) {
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
