/*
 * Completes a successful purchase. It logs the purchase, closes the dialogs and updates the
 * current user from the response. It then saves the user, activates the bought taunt and reloads
 * the taunt list.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

import org.json.JSONObject;

/**
 * Handles successful responses from the taunt purchase network request.
 */
final class TauntPurchaseSuccessHandler implements Handler.Callback {

    private TauntPurchaseConfirmListener confirmListener;
    private DialogInterface dialog;

    TauntPurchaseSuccessHandler(TauntPurchaseConfirmListener confirmListener, DialogInterface dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        TauntActivity.trackActivityScreen(confirmListener.itemClickListener.activity, "Taunt Purchase");
        // Dismiss failures are ignored so the user update still runs.
        try {
            dialog.dismiss();
            TauntActivity.getProgressDialog(confirmListener.itemClickListener.activity).dismiss();
        } catch (Exception e) {
            // Suppress
        }
        // The response must be a JSONObject holding a "user" object. Its fields are loaded into
        // the current user, which is then saved to the database.
        JSONObject result = (JSONObject) msg.obj;
        confirmListener.itemClickListener.activity.getCurrentUser().fromJson(AppUtils.getJsonObject(result, "user"));
        confirmListener.itemClickListener.activity.getCurrentUser().saveToDatabase(confirmListener.itemClickListener.activity);
        // Activation follows the user update, and the reload comes last so the list reflects both.
        TauntActivity.activateTaunt(confirmListener.itemClickListener.activity, confirmListener.taunt);
        TauntActivity.loadTaunts(confirmListener.itemClickListener.activity);
        return false;
    }

}
