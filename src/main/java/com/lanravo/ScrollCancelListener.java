/*
 * Click handler for the optional scroll view inside the dialog layout; it cancels the dialog only
 * while the builder's cancelable flag is true.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.view.View;

final class ScrollCancelListener implements View.OnClickListener
{
	private DialogBuilder builder;
	private AlertDialog dialog;

	ScrollCancelListener(DialogBuilder dialog, AlertDialog dialog_) {
		builder = dialog;
		this.dialog = dialog_;
	}

	@Override
	public final void onClick(View paramView)
	{
		if (builder.cancelable) {
			dialog.cancel();
		}
	}
}
