/*
 * Lets the keyboard's Go action in the change-username dialog submit the new name, just as the
 * dialog's update button does through UsernameConfirmListener. The field's text is checked with
 * validateUsername first and is sent as a user update only if it passes.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class AccountUsernameEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	
    private MyAccountItemClickListener parent;
    private EditText usernameField;

    AccountUsernameEditorActionListener(MyAccountItemClickListener parent, EditText editText)
    {
        this.parent = parent;
        usernameField = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Only Go submits; Next, Done and other editor actions are ignored.
        if (i == EditorInfo.IME_ACTION_GO) {
            HashMap hashmap = new HashMap();
            hashmap.put("username", usernameField.getText().toString());
            if(MyAccountActivity.validateUsername(parent.activity, usernameField))
            {
                // An editor action carries no DialogInterface, so the open dialog is taken from
                // the activity, where the item-click handler stored it with setDialog.
                MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Username", MyAccountActivity.getDialog(parent.activity));
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}
