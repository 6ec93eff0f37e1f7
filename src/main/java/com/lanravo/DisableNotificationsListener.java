/*
 * Handles the DISABLE button of the notifications dialog. It closes the dialog, shows a short
 * toast and stores false under the current user's NOTIFICATIONS_ALLOWED flag, which the account
 * screen reads when it builds its next notifications message.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.Toast;

final class DisableNotificationsListener implements android.content.DialogInterface.OnClickListener {
	
	private MyAccountItemClickListener parent;
	
	DisableNotificationsListener(MyAccountItemClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		Toast.makeText(parent.activity, "Push notifications disabled.", Toast.LENGTH_SHORT).show();
		PreferenceStore.getInstance(parent.activity).putBoolean(parent.activity.getCurrentUser(), "NOTIFICATIONS_ALLOWED", false);
	}
	
}
