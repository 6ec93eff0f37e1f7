/*
 * Handles the update button of the change-password dialog. It sends the current and new password
 * texts as a USER_CHANGE_PASSWORD request together with the clicked dialog.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class PasswordChangeListener implements android.content.DialogInterface.OnClickListener {
	
	private MyAccountItemClickListener parent;
    private EditText currentPasswordField;
    private EditText newPasswordField;

    PasswordChangeListener(MyAccountItemClickListener parent, EditText editText1, EditText editText2)
    {
    	this.parent = parent;
        currentPasswordField = editText1;
        newPasswordField = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("currentPassword", currentPasswordField.getText().toString());
        hashmap.put("newPassword", newPasswordField.getText().toString());
        // Submits on every click; neither field is checked here.
        MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_CHANGE_PASSWORD, hashmap, "Password", dialoginterface);
    }
	
}
