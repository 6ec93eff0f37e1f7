/*
 * Handles the update button of the deposit-information dialog. It packs the ZIP field into a
 * billingAddress_zip update and submits it with the clicked dialog, but only when validateZip
 * accepts the field.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

final class DepositInfoListener implements android.content.DialogInterface.OnClickListener {
    private MyAccountItemClickListener parent;
    private EditText zipField;

    DepositInfoListener(MyAccountItemClickListener parent, EditText editText)
    {
    	this.parent = parent;
        zipField = editText;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("billingAddress_zip", zipField.getText().toString());
        // If validation fails, nothing is submitted and the click has no further effect here.
        if(MyAccountActivity.validateZip(parent.activity, zipField))
        {
            MyAccountActivity.submitAccountChange(parent.activity, NetworkTaskManager.RequestType.USER_UPDATE, hashmap, "Deposit Information", dialoginterface);
        }
    }
}
