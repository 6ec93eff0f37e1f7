/*
 * Handles the YES button of the disconnect confirmation: it dismisses the dialog and then calls
 * the activity's logoutAndRestart.
 */
package com.lanravo;

import android.content.DialogInterface;

final class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener {

	private MyAccountItemClickListener parent;
	
	LogoutConfirmListener(MyAccountItemClickListener parent)
	{
		this.parent = parent;
	}
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The dialog is dismissed before the activity logs out and restarts.
        dialoginterface.dismiss();
        parent.activity.logoutAndRestart();
    }
}
