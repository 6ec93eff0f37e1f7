/*
 * Opens the system contact picker from the email invite screen after tracking the click. The
 * chosen contact comes back to the activity's result handling under request code 100.
 */
package com.lanravo;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.lanravo.android.client.ui.GamersEmailActivity;

public final class ContactPickListener implements View.OnClickListener
{
	private GamersEmailActivity activity;

	public ContactPickListener(GamersEmailActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		AppUtils.trackEvent(this.activity, "Invite Gamer Select Contact", null);
		Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		this.activity.startActivityForResult(pick, 100);
	}
}
