/*
 * Opens the customer service contact screen set up as an abuse report, after tracking the click.
 * It passes the issue type and a message naming the viewed user as intent extras.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;
import com.lanravo.android.client.ui.ProfileActivity;

public final class ReportUserClickListener implements View.OnClickListener
{
	private ProfileActivity activity;

	public ReportUserClickListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		ProfileActivity.trackEvent(this.activity, "Profile: Click Report User");
		Intent report = new Intent(activity, ContactCustomerServiceActivity.class);
		report.putExtra("issue", "Report Abuse");
		// For example, a username abc gives the message "Username: abc".
		report.putExtra("message", "Username: " + ProfileActivity.getUser(this.activity).username);
		activity.startActivity(report);
	}
}
