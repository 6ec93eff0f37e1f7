/*
 * Forwards a click to ContactCustomerServiceActivity.submitContact with the stored activity and
 * adds no logic of its own.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;

public final class ContactCustomerServiceClickListener implements View.OnClickListener {
	private ContactCustomerServiceActivity activity;
	
	public ContactCustomerServiceClickListener(ContactCustomerServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		ContactCustomerServiceActivity.submitContact(activity);
	}
}
