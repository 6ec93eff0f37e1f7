/*
 * Handles the update button of the withdraw-information dialog. The shipping street, apartment and
 * ZIP, plus the SSN field's text, are collected into one USER_UPDATE and submitted together with
 * the clicked dialog.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class WithdrawInfoListener implements android.content.DialogInterface.OnClickListener {
    private MyAccountItemClickListener parent;
    private EditText addressField;
    private EditText apartmentField;
    private EditText zipField;
    private EditText ssnField;

    WithdrawInfoListener(MyAccountItemClickListener parent, EditText editText1, EditText editText2, EditText editText3, EditText editText4)
    {
        this.parent = parent;
        addressField = editText1;
        apartmentField = editText2;
        zipField = editText3;
        ssnField = editText4;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("shippingAddress_street", addressField.getText().toString());
        hashmap.put("shippingAddress_street2", apartmentField.getText().toString());
        // The apartment line is sent even when empty, as an empty string.
        hashmap.put("shippingAddress_zip", zipField.getText().toString());
        hashmap.put("ssn", ssnField.getText().toString());
        // The ZIP is the only field validated; if it fails, nothing is sent.
        if(MyAccountActivity.validateZip(parent.activity, zipField))
        {
            MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Withdraw Infortmation", dialoginterface);
        }
    }
}
