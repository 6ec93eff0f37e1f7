/*
 * Handles the update button of the personal-information dialog. It sends first name, last name and
 * email in one USER_UPDATE, together with the clicked dialog.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class PersonalInfoListener implements android.content.DialogInterface.OnClickListener {
    private MyAccountItemClickListener parent;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;

    PersonalInfoListener(MyAccountItemClickListener parent, EditText editText1, EditText editText2, EditText editText3)
    {
    	this.parent = parent;
        firstNameField = editText1;
        lastNameField = editText2;
        emailField = editText3;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("firstName", firstNameField.getText().toString());
        hashmap.put("lastName", lastNameField.getText().toString());
        hashmap.put("email", emailField.getText().toString());
        // validateEmail is the only check, and the name fields pass unchecked; if the email is
        // rejected, nothing is sent.
        if(MyAccountActivity.validateEmail(parent.activity, emailField))
        {
            MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Personal Information", dialoginterface);
        }
    }
}
