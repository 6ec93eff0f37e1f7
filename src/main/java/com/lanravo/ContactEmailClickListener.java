/*
 * Opens GamersEmailActivity for a contact entry, passing the entry's nickname as the "emailAddr"
 * extra. The adapter supplies the activity that both builds the intent and starts it.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.GamersEmailActivity;

final class ContactEmailClickListener implements View.OnClickListener {
	private ContactsInviteAdapter adapter;
	private PlayerSummary entry;

	ContactEmailClickListener(ContactsInviteAdapter adapter, PlayerSummary gamer) {
		this.adapter = adapter;
		this.entry = gamer;
	}

	public final void onClick(View paramView) {
		Intent intent = new Intent(this.adapter.activity, GamersEmailActivity.class);
		intent.putExtra("emailAddr", this.entry.nickname);
		this.adapter.activity.startActivity(intent);
	}
}
