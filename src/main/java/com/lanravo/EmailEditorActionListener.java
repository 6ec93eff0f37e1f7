/*
 * Handles the keyboard's Go action in the set-email dialog, mirroring EmailUpgradeListener. It
 * builds a user-upgrade request with the email and with upgrade and noPass both true, and sends it
 * only when the field is not empty.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class EmailEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	
	private MyAccountItemClickListener parent;
	private EditText emailField;

	EmailEditorActionListener(MyAccountItemClickListener parent, EditText editText)
    {
		this.parent = parent;
        emailField = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        if (i == EditorInfo.IME_ACTION_GO) {
            HashMap hashmap = new HashMap();
            hashmap.put("upgrade", Boolean.valueOf(true));
            hashmap.put("email", emailField.getText().toString());
            hashmap.put("noPass", Boolean.valueOf(true));
            // Only emptiness is checked here, not the email format; an empty field submits
            // nothing.
            if(emailField.getText().toString().length() > 0)
            {
                // Sent as USER_UPGRADE rather than USER_UPDATE, together with the dialog stored on
                // the activity.
                MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPGRADE, hashmap, "Email Address", MyAccountActivity.getDialog(parent.activity));
            }
        }
        // Returning false leaves the action unconsumed.
        return false;
    }
}
