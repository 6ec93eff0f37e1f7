package com.lanravo;

import android.content.DialogInterface;

/**
 * Default positive handler for DialogBuilder; it only dismisses the dialog and ignores the builder
 * it is given.
 */
final class PositiveDismissListener implements DialogInterface.OnClickListener {
	PositiveDismissListener(DialogBuilder paramLanravoDialog){}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
