/*
 * Handles the ENABLE button of the notifications dialog. It dismisses the dialog, shows a short
 * toast and stores true under the current user's NOTIFICATIONS_ALLOWED flag, the same key the
 * DISABLE button clears.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.Toast;

final class EnableNotificationsListener implements android.content.DialogInterface.OnClickListener {
	
	private MyAccountItemClickListener parent;
	
	EnableNotificationsListener(MyAccountItemClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		Toast.makeText(parent.activity, "Push notifications enabled.", Toast.LENGTH_SHORT).show();
		PreferenceStore.getInstance(parent.activity).putBoolean(parent.activity.getCurrentUser(), "NOTIFICATIONS_ALLOWED", true);
	}
	
}
