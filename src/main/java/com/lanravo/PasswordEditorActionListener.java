/*
 * Handles the keyboard's Go action on the new-password field, matching PasswordChangeListener's
 * button handler. The current and new password texts are sent as a USER_CHANGE_PASSWORD request.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class PasswordEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	private MyAccountItemClickListener parent;
	private EditText currentPasswordField;
	private EditText newPasswordField;

    PasswordEditorActionListener(MyAccountItemClickListener parent, EditText editText1, EditText editText2)
    {
    	this.parent = parent;
        currentPasswordField = editText1;
        newPasswordField = editText2;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Other editor actions are ignored.
        if (i == EditorInfo.IME_ACTION_GO) {
            HashMap hashmap = new HashMap();
            hashmap.put("currentPassword", currentPasswordField.getText().toString());
            hashmap.put("newPassword", newPasswordField.getText().toString());
            // Submits without checking either field, using the dialog stored on the activity
            // because there is no DialogInterface here.
            MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_CHANGE_PASSWORD, hashmap, "Password", MyAccountActivity.getDialog(parent.activity));
        }
        // Returning false leaves the action unconsumed.
        return false;
    }
}
