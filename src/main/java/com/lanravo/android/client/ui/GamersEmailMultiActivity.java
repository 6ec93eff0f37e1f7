/*
 * Shows an invitation email form for the list of contacts passed in the "contacts" extra, with a
 * summary line naming the recipients and an editable message. The summary is built once at
 * creation. Like the message, it is copied from the views and written back on a configuration
 * change. The static getContacts gives listeners the contact list.
 */
package com.lanravo.android.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.PlayerSummary;
import com.lanravo.MultiBackClickListener;
import com.lanravo.GamersEmailMultiInviteClickListener;
import com.lanravo.ResourceIds;
import com.lanravo.FormatUtils;

import java.util.List;

public class GamersEmailMultiActivity extends LanravoBaseActivity {
	private TextView toView;
	private EditText messageField;
	private Button cancelButton;
	private Button sendButton;

	private List<PlayerSummary> contacts;
	private String messageText;
	private String toText;

	@Override
	public final void checkLanravoEnabled(Bundle savedState) {
		super.checkLanravoEnabled(savedState);
		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i10_activity_gamers_email_multi"));

		// The contact list must be present and non-empty, because the summary below reads its
		// first entry.
		this.contacts = this.getIntent().getParcelableArrayListExtra("contacts");

		this.initUserTypeHelper();
		messageText = messageField.getText().toString();

		// A single contact uses the one-name format. More contacts use the first name plus a count
		// of the rest, so 4 contacts give the first name and "3".
		if (contacts.size() <= 1) {
			toText = FormatUtils.formatString(this,
					ResourceIds.getStringId(this,
							"lanravo_i10_gamers_email_multi_to"),
					new Object[] { contacts.get(0).name });
		} else {
			toText = FormatUtils.formatString(this,
					ResourceIds.getStringId(this,
							"lanravo_i10_gamers_email_multi_to_multi"),
					new Object[] { contacts.get(0).name, String.valueOf(contacts.size() - 1) });
		}

		this.clearAdapters();
	}

	@Override
	public final void onConfigChange(Configuration config) {
		super.onConfigChange(config);

		// The summary is read back from the view instead of being rebuilt, so it carries over
		// unchanged.
		toText = toView.getText().toString();
		messageText = messageField.getText().toString();

		this.initUserTypeHelper();
		this.clearAdapters();
	}

	@Override
	public final void reloadData() {
		super.reloadData();
	}

	@Override
	public final void stopTracking() {
		super.stopTracking();
	}

	@Override
	public final String getNavTitle() {
		return ResourceIds.getString(this, "lanravo_i5_nav_gamers");
	}

	private void initUserTypeHelper() {
		toView = (TextView) findViewByName("lanravoGamersEmailTo");
		messageField = (EditText) findViewByName("lanravoGamersEmailMsg");
		cancelButton = (Button) findViewByName("lanravoGamersEmailCancel");
		sendButton = (Button) findViewByName("lanravoGamersEmailSend");
	}

	private void clearAdapters() {
		cancelButton.setOnClickListener(new MultiBackClickListener(this));
		sendButton.setOnClickListener(new GamersEmailMultiInviteClickListener(this));

		messageField.setText(messageText);
		toView.setText(toText);
		toView.setNextFocusDownId(toView.getId());
	}

	public static List<PlayerSummary> getContacts(GamersEmailMultiActivity activity) {
		// Returns the list as read from the intent, in its original order.
		return activity.contacts;
	}
}
