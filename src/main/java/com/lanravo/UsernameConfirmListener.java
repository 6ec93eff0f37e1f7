/*
 * Handles the update button of the change-username dialog. It wraps the field text in a username
 * USER_UPDATE and submits it with the clicked dialog once validateUsername accepts the field; a
 * rejected name sends nothing.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class UsernameConfirmListener implements android.content.DialogInterface.OnClickListener {

    private MyAccountItemClickListener parent;
    private EditText text;

    UsernameConfirmListener(MyAccountItemClickListener parent, EditText et)
    {
    	this.parent = parent;
        text = et;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("username", text.getText().toString());
        if(MyAccountActivity.validateUsername(parent.activity, text))
        {
            MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Username", dialoginterface);
        }
    }
}
