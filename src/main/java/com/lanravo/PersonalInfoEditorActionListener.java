/*
 * Handles the keyboard's Go action on the email field of the personal-information dialog, matching
 * PersonalInfoListener. First name, last name and email are sent together as one USER_UPDATE, but
 * only when validateEmail accepts the email field.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class PersonalInfoEditorActionListener implements android.widget.TextView.OnEditorActionListener {

	private MyAccountItemClickListener parent;
	
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;

    PersonalInfoEditorActionListener(MyAccountItemClickListener parent, EditText editText1, EditText editText2, EditText editText3)
    {
    	this.parent = parent;
        firstNameField = editText1;
        lastNameField = editText2;
        emailField = editText3;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Only Go submits; other editor actions are ignored.
        if (i == EditorInfo.IME_ACTION_GO) {
            HashMap hashmap = new HashMap();
            hashmap.put("firstName", firstNameField.getText().toString());
            hashmap.put("lastName", lastNameField.getText().toString());
            hashmap.put("email", emailField.getText().toString());
            // Only the email is validated; the names are sent as typed, even when empty.
            if(MyAccountActivity.validateEmail(parent.activity, emailField))
            {
                // The open dialog is fetched from the activity, because editor actions have no
                // DialogInterface.
                MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Personal Information", MyAccountActivity.getDialog(parent.activity));
            }
        }
        // Returning false leaves the action unconsumed.
        return false;
    }
	
}
