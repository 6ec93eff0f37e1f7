/*
 * Handles the keyboard's Go action on the SSN field of the withdraw-information dialog, matching
 * WithdrawInfoListener. Street, apartment, ZIP and SSN texts are sent as one USER_UPDATE under the
 * shippingAddress_* and ssn keys, provided validateZip accepts the ZIP field.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class WithdrawInfoEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	
	private MyAccountItemClickListener parent;
	private EditText addressField;
    private EditText apartmentField;
    private EditText zipField;
    private EditText ssnField;

	WithdrawInfoEditorActionListener(MyAccountItemClickListener parent, EditText editText1, EditText editText2, EditText editText3, EditText editText4)
    {
		this.parent = parent;
        addressField = editText1;
        apartmentField = editText2;
        zipField = editText3;
        ssnField = editText4;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Other editor actions are ignored.
        if (i == EditorInfo.IME_ACTION_GO) {
            HashMap hashmap = new HashMap();
            hashmap.put("shippingAddress_street", addressField.getText().toString());
            hashmap.put("shippingAddress_street2", apartmentField.getText().toString());
            hashmap.put("shippingAddress_zip", zipField.getText().toString());
            hashmap.put("ssn", ssnField.getText().toString());
            // Only the ZIP is checked; the other three fields are sent as typed.
            if(MyAccountActivity.validateZip(parent.activity, zipField))
            {
                // The open dialog is taken from the activity, because there is no DialogInterface
                // here.
                MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Withdraw Infortmation", MyAccountActivity.getDialog(parent.activity));
            }
        }
        // Returning false leaves the action unconsumed.
        return false;
    }
	
}
