/*
 * Inverts the holder's checkbox on each click of the view it is attached to. The adapter argument
 * is not kept.
 */
package com.lanravo;

import android.view.View;

final class CheckToggleClickListener implements View.OnClickListener {
	private ContactsInviteAdapter.ContactViewHolder holder;

	CheckToggleClickListener(ContactsInviteAdapter adapter, ContactsInviteAdapter.ContactViewHolder vh) {
		this.holder = vh;
	}

	public final void onClick(View paramView) {
		this.holder.checkBox.setChecked(this.holder.checkBox.isChecked() ? false : true);
	}
}
