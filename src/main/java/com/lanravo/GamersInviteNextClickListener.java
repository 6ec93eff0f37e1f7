/*
 * Next button handler for the invite list. It reads the selected contacts and opens the
 * multi-recipient e-mail screen for two or more of them, the single-recipient screen for exactly
 * one, and nothing when none are selected.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.GamersEmailActivity;
import com.lanravo.android.client.ui.GamersEmailMultiActivity;
import com.lanravo.android.client.ui.GamersInviteActivity;

import java.util.ArrayList;

public final class GamersInviteNextClickListener implements View.OnClickListener {
	private GamersInviteActivity activity;
	
	public GamersInviteNextClickListener(GamersInviteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The cast assumes the adapter returns an ArrayList, which putParcelableArrayListExtra
		// requires.
		ArrayList<PlayerSummary> contacts = (ArrayList<PlayerSummary>) GamersInviteActivity.getAdapter(activity).getSelectedContacts();

		// check the size of the contacts array
		if (contacts.size() > 1) {
			Intent intent = new Intent(activity, GamersEmailMultiActivity.class);
			intent.putParcelableArrayListExtra("contacts", contacts);
			activity.startActivity(intent);
		} else if (contacts.size() == 1) {
			Intent intent = new Intent(activity, GamersEmailActivity.class);
			// The single contact's nickname is passed under the emailAddr key.
			intent.putExtra("emailAddr", contacts.get(0).nickname);
			activity.startActivity(intent);
		}
	}
}
