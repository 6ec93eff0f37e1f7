/*
 * Receives the result of a username change request and updates the profile screen. A successful
 * response is turned into a User, which is saved to the database and the session and shown in the
 * username view. The editor is then closed by flipping the switcher, popping the username section
 * and hiding the keyboard. A failed response or a transport failure shows an error instead, and
 * both outcomes are tracked.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanravo.android.client.ui.ProfileActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class ChangeUsernameCallback implements ApiClient.ResponseCallback
{
	private ProfileActivity activity;
	private ProgressDialog dialog;

	public ChangeUsernameCallback(ProfileActivity argActivity, ProgressDialog argDialog)
	{
		activity = argActivity;
		dialog = argDialog;
	}

	@Override
	public final void onSuccess(ApiResponse arg0)
	{
	}

	@Override
	public final void onFailure(int status, String message)
	{
		AppUtils.trackEvent(activity, "Change Username Failed", null);
		// This path dismisses the progress dialog as well, like onResponse.
		this.dialog.dismiss();
		AppUtils.createAlertDialog(activity).show();
	}

	@Override
	public final void onResponse(int i, ApiResponse response)
	{
		// The dialog is dismissed before either branch, so on both outcomes the progress dialog is
		// gone before the result or error appears.
		this.dialog.dismiss();
		if (response.success)
		{
			User userChanged = new User((JSONObject)response.resultReferences);
			userChanged.saveToDatabase(activity);

			SessionManager.saveSession(userChanged, null, false, activity);
			ProfileActivity.getUsernameSection(activity).usernameView.setText(userChanged.username);
			Toast.makeText(activity, activity.getString(ResourceIds.getStringId(activity, "lanravo_i5_update_username_successful")), Toast.LENGTH_SHORT).show();
			AppUtils.trackEvent(activity, "Change Username Success", null);
			// Flips the switcher back, undoing the showNext that opened the editor.
			ProfileActivity.getUsernameSection(activity).switcher.showNext();
			activity.popSection(ProfileActivity.ProfileSection.USERNAME);
			((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(ProfileActivity.getUsernameSection(activity).usernameEdit.getWindowToken(), 0);
		} else {
			AppUtils.createErrorDialog(activity, response.message, -1).show();
			AppUtils.trackEvent(activity, "Change Username Failed", null);
		}
	}
}
