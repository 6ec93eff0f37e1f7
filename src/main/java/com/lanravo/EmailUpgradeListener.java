/*
 * Handles the Submit button of the set-email dialog. It sends a USER_UPGRADE request holding the
 * email, with the upgrade and noPass flags set to true, together with the clicked dialog.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class EmailUpgradeListener implements android.content.DialogInterface.OnClickListener {
    private MyAccountItemClickListener parent;
    private EditText emailField;

    EmailUpgradeListener(MyAccountItemClickListener parent, EditText editText1)
    {
    	this.parent = parent;
        emailField = editText1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("upgrade", Boolean.valueOf(true));
        hashmap.put("email", emailField.getText().toString());
        hashmap.put("noPass", Boolean.valueOf(true));
        // Checks only that the field has text; if it is empty, the click does nothing.
        if(emailField.getText().toString().length() > 0)
        {
            MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPGRADE, hashmap, "Email Address", dialoginterface);
        }
    }
}
