/*
 * Lets the keyboard's Go action in the deposit-information dialog submit the billing ZIP, matching
 * DepositInfoListener's button handler. The ZIP is sent under billingAddress_zip only after
 * validateZip accepts the field.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class DepositInfoEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	
    private MyAccountItemClickListener parent;
    private EditText zipField;

    DepositInfoEditorActionListener(MyAccountItemClickListener parent, EditText editText)
    {
    	this.parent = parent;
        zipField = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Only Go submits; other editor actions do nothing here.
        if (i == EditorInfo.IME_ACTION_GO) {
            HashMap hashmap = new HashMap();
            hashmap.put("billingAddress_zip", zipField.getText().toString());
            if(MyAccountActivity.validateZip(parent.activity, zipField))
            {
                // The open dialog comes from the activity, because an editor action has no
                // DialogInterface.
                MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Deposit Information", MyAccountActivity.getDialog(parent.activity));
            }
        }
        // Returning false leaves the action unconsumed.
        return false;
    }
}
