/*
 * Default negative handler for DialogBuilder; it only dismisses the dialog and ignores the builder
 * it is given.
 */
package com.lanravo;

import android.content.DialogInterface;

final class NegativeDismissListener implements DialogInterface.OnClickListener {

	NegativeDismissListener(DialogBuilder paramLanravoDialog) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
