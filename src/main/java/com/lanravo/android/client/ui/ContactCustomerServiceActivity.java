/*
 * Shows a contact form where the user picks a subject from a spinner and types a description, then
 * sends both as a network request. The entry hook reads the optional "issue" and "message" extras
 * into issueIndex and message. Both it and the configuration-change hook set the layout, look up
 * the views, then fill the spinner and restore those two values, in that order. The static
 * submitContact validates the form, shows a cancelable progress dialog and stores the request id,
 * which getRequestId returns. The success dialog is started with request code 800, and its result
 * closes this screen.
 */
package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanravo.AppUtils;
import com.lanravo.ContactCancelListener;
import com.lanravo.ContactCustomerServiceClickListener;
import com.lanravo.ContactServiceCallback;
import com.lanravo.ContactSupportCloseListener;
import com.lanravo.ConnectionStatus;
import com.lanravo.ResourceIds;
import com.lanravo.ViewFaqsClickListener;
import com.lanravo.ViewWebsiteClickListener;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContactCustomerServiceActivity extends LanravoBaseActivity {

	private Button cancelButton;
	private Button submitButton;
	private EditText descriptionField;
	private View helpFaqsView;
	private View helpWebsiteView;
	private Spinner subjectSpinner;
	private int requestId;

	private int issueIndex;
	private String message;

	@Override
	public final void checkLanravoEnabled(Bundle savedState) {
		super.checkLanravoEnabled(savedState);
		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i10_activity_contact_customer_service"));

		// The issue extra is matched, ignoring case in the US locale, against the same string
		// array the spinner shows. An extra equal to the third entry apart from case gives index
		// 2, and no match leaves index 0.
		String issueString = this.getIntent().getStringExtra("issue");
		issueIndex = 0;
		if (issueString != null) {
			String key = "lanravo_contact_types";
			// Signed-out users get a different subject list, so the index must be found in the
			// same array that clearAdapters later loads.
			if (this.getCurrentUser() == null)
				key = "lanravo_contact_types_anon";

			String[] issueTypes = getResources().getStringArray(
					ResourceIds.getArrayId
							(this, key));
			for (int a = 0; a < issueTypes.length; ++a) {
				if (issueTypes[a].toLowerCase(Locale.US).equals(
						issueString.toLowerCase(Locale.US))) {
					issueIndex = a;
					break;
				}
			}
		}

		message = this.getIntent().getStringExtra("message");

		this.initUserTypeHelper();

		this.clearAdapters();
	}

	@Override
	public final void onConfigChange(Configuration config) {
		super.onConfigChange(config);

		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i10_activity_contact_customer_service"));

		// descriptionField and subjectSpinner still point at the old layout's views here, because
		// only initUserTypeHelper and clearAdapters reassign them. Reading them before those calls
		// carries the typed text and the selection over to the new layout.
		message = descriptionField.getText().toString();
		issueIndex = subjectSpinner.getSelectedItemPosition();

		this.initUserTypeHelper();

		this.clearAdapters();
	}

	/**
	 * Must run before clearAdapters, which attaches listeners to these views and writes into the
	 * description field.
	 */
	private void initUserTypeHelper() {
		cancelButton = (Button) findViewByName("lanravoCancelButton");
		submitButton = (Button) findViewByName("lanravoSubmitButton");
		descriptionField = (EditText) findViewByName("lanravoContactDescription");
		helpFaqsView = findViewByName("lanravoHelpFAQs");
		helpWebsiteView = findViewByName("lanravoHelpWebsite");

	}

	/**
	 * Fills the spinner, attaches the four click listeners and writes the saved description and
	 * subject index back into the views.
	 */
	private void clearAdapters() {
		String key = "lanravo_contact_types";
		if (this.getCurrentUser() == null)
			key = "lanravo_contact_types_anon";

		subjectSpinner = (Spinner) findViewByName("lanravoContactTypes");
		ArrayAdapter<String> adapter = new LanravoBaseActivity.FontSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(ResourceIds.getArrayId
								(this, key)));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		subjectSpinner.setAdapter(adapter);

		submitButton.setOnClickListener(new ContactCustomerServiceClickListener(this));
		cancelButton.setOnClickListener(new ContactSupportCloseListener(this));
		helpFaqsView.setOnClickListener(new ViewFaqsClickListener(this));
		helpWebsiteView.setOnClickListener(new ViewWebsiteClickListener(this));

		// Re-populate fields
		descriptionField.setText(message);
		// issueIndex is in range for this adapter because it was found in the array chosen by the
		// same signed-in test.
		subjectSpinner.setSelection(issueIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 800 is the one showSuccessDialog uses, so closing the success dialog finishes this
		// screen too, whatever the result code.
		switch (requestCode) {
			case 800:
				finish();
				break;
		}
	}

	@Override
	public final String getNavTitle() {
		return ResourceIds.getString(this, "lanravo_i5_nav_help");
	}

	/**
	 * Static so listeners can call it with the activity. A null, empty or whitespace-only
	 * description only sets an error on the field, and nothing is sent.
	 */
	public static void submitContact(ContactCustomerServiceActivity activity) {

		AppUtils.trackEvent(activity, "Contact Customer Service Submit", null);

		boolean valid = true;

		if (activity.descriptionField.getText() == null
				|| activity.descriptionField.getText().toString().trim().length() == 0) {
			valid = false;
			activity.descriptionField.setError(activity.getResources()
					.getString(ResourceIds.getStringId(activity,
							"lanravo_contact_validation_description")));
		}

		if (valid) {
			// When offline, a dialog says a network is needed, and no progress dialog or request
			// is created.
			if (ConnectionStatus.isNetworkConnected(activity)) {
				ProgressDialog dialog = ProgressDialog
						.show(activity, null, activity.getResources().getString(
								ResourceIds.getStringId(activity,
										"lanravo_contact_submitting")));
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new ContactCancelListener(activity));

				Map<String, Object> values = new HashMap<String, Object>();
				// The subject is sent as the spinner's selected item object and the description as
				// the field's Editable, not as converted strings.
				values.put("subject", activity.subjectSpinner.getSelectedItem());
				values.put("description", activity.descriptionField.getText());

				NetworkTaskManager.RequestType requestType;
				// A signed-out user sends the anonymous request type, which matches the anonymous
				// subject list shown to them.
				if (activity.getCurrentUser() == null) {
					requestType = NetworkTaskManager.RequestType.CONTACT_US_ANONYMOUS;
				} else {
					requestType = NetworkTaskManager.RequestType.CONTACT_US;
				}

				// The id is kept so getRequestId can hand it to other code.
				activity.requestId = NetworkTaskManager.getInstance(activity).performRequest(
						requestType, new ContactServiceCallback(activity, dialog),
						values);
			} else {
				LanravoDialogActivity.showDialog(activity, "lanravo_network_required_title",
						"lanravo_network_required_message");
			}
		}
	}

	public static int getRequestId(ContactCustomerServiceActivity activity) {
		return activity.requestId;
	}

	public static void showSuccessDialog(ContactCustomerServiceActivity activity) {
		// Code 800 sends the dialog's result to onActivityResult, which then finishes this
		// activity.
		LanravoDialogActivity.showDialogForResult(activity,
				800,
				"lanravo_contact_success_title", "lanravo_contact_success_message");
	}
}
