/*
 * After a failed purchase, closes the confirmation and progress dialogs, then shows an error
 * dialog built from the message.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

/**
 * Handles failure responses from the taunt purchase network request.
 */
final class TauntPurchaseFailureHandler implements Handler.Callback {

    private TauntPurchaseConfirmListener confirmListener;
    private DialogInterface dialog;

    TauntPurchaseFailureHandler(TauntPurchaseConfirmListener confirmListener, DialogInterface dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Dismiss failures are caught and ignored so the error dialog is still shown.
        try {
            dialog.dismiss();
            TauntActivity.getProgressDialog(confirmListener.itemClickListener.activity).dismiss();
        } catch (Exception e) {
            // Suppress
        }
        // The text comes from msg.obj and the code from msg.what. Returning false lets the
        // Handler's own handleMessage run as well.
        AppUtils.createErrorDialog(confirmListener.itemClickListener.activity, msg.obj.toString(), msg.what).show();
        return false;
    }

}
