/*
 * Shows a form for emailing an invitation, with a recipient field, a message field and a button
 * that opens a contact picker. When an "emailAddr" extra is passed, the recipient is fixed: the
 * field is disabled and the picker button hidden. A picked contact returns through
 * onActivityResult with request code 100. Its first email address is then read from the contacts
 * provider into the recipient field. Recipient and message text are kept in fields so they can be
 * written back after a configuration change.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanravo.ContactPickListener;
import com.lanravo.EmailBackClickListener;
import com.lanravo.GamersEmailInviteClickListener;
import com.lanravo.ResourceIds;

public class GamersEmailActivity extends LanravoBaseActivity {
	private EditText toField;
	private EditText messageField;
	private Button cancelButton;
	private Button sendButton;
	private ImageButton contactsButton;

	private boolean fixedRecipient;
	private String emailAddress;
	private String messageText;

	public static EditText getToField(GamersEmailActivity activity) {
		return activity.toField;
	}

	@Override
	public final void checkLanravoEnabled(Bundle savedState) {
		super.checkLanravoEnabled(savedState);
		setContentView(ResourceIds.getLayoutId(this, "lanravo_i10_activity_gamers_email"));
		this.emailAddress = this.getIntent().getStringExtra("emailAddr");
		// Any non-null extra marks the recipient as fixed, and fixedRecipient is never set back to
		// false.
		if (this.getIntent().getStringExtra("emailAddr") != null) {
			this.fixedRecipient = true;
		}

		this.initUserTypeHelper();
		// Takes the layout's initial message text so that clearAdapters writes it back unchanged
		// on first creation.
		messageText = messageField.getText().toString();
		this.clearAdapters();
	}

	@Override
	public final void onConfigChange(Configuration config) {
		super.onConfigChange(config);

		// The texts are read from the current views, the views are looked up again, and
		// clearAdapters writes the texts back. fixedRecipient keeps its value, so the disabled
		// state is applied again.
		emailAddress = toField.getText().toString();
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

	private void initUserTypeHelper() {
		toField = (EditText) findViewByName("lanravoGamersEmailTo");
		messageField = (EditText) findViewByName("lanravoGamersEmailMsg");
		cancelButton = (Button) findViewByName("lanravoGamersEmailCancel");
		sendButton = (Button) findViewByName("lanravoGamersEmailSend");
		contactsButton = (ImageButton) findViewByName("lanravoGamerEmailContacts");
	}

	private void clearAdapters() {
		cancelButton.setOnClickListener(new EmailBackClickListener(this));
		sendButton.setOnClickListener(new GamersEmailInviteClickListener(this));
		contactsButton.setOnClickListener(new ContactPickListener(this));

		messageField.setText(messageText);
		toField.setText(emailAddress);
		// Moving focus down from the recipient field goes to the message field.
		toField.setNextFocusDownId(messageField.getId());
		if (fixedRecipient) {
			toField.setEnabled(false);
			contactsButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 100, the contact pick, is handled.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 100: {
					// Get the URI and query the content provider for the email
					// address
					Uri contactUri = data.getData();
					// The last segment of the returned contact URI is used as the contact id that
					// filters email rows.
					String contactId = contactUri.getLastPathSegment();

					// Matches every email row of that contact; only the first row is read.
					Cursor cursor = getContentResolver().query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							"contact_id=?",
							new String[] { contactId }, null);

					// If the cursor returned is valid, get the email address
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
						String emailAddress = cursor.getString(columnIndex);
						// An empty address shows the same notice, and the empty value still
						// replaces what the field held.
						if (emailAddress == null || emailAddress.length() <= 0) {
							Toast.makeText(
									this,
									this.getString(ResourceIds.getStringId
											(this,
													"lanravo_i10_no_email_for_this_person")),
									Toast.LENGTH_SHORT
									).show();
						}
						toField.setText(emailAddress);
					} else {
						// When the contact has no email row, the field is left as it was and a
						// short notice is shown.
						Toast.makeText(
								this,
								this.getString(ResourceIds.getStringId
										(this,
												"lanravo_i10_no_email_for_this_person")),
										Toast.LENGTH_SHORT
										).show();
					}
					// Closed on both paths once the row has been read.
					cursor.close();
				}
				break;
			}
		}
	}

	@Override
	public final String getNavTitle() {
		return ResourceIds.getString(this, "lanravo_i5_nav_gamers");

	}
}
