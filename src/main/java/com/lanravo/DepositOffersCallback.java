/*
 * Handles the PAYMENT_DEPOSIT_INFO response started by DepositBonusDialog.fetchDepositOffers. Both
 * onFailure and onResponse first dismiss the progress dialog. A network failure or an unsuccessful
 * response shows an error dialog. A successful response builds a DepositBonusDialog with the
 * highest bonus percentage among the offers.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

final class DepositOffersCallback implements ApiClient.ResponseCallback
{
    private ProgressDialog progressDialog;
    private Context context;

    DepositOffersCallback(ProgressDialog progressDialog, Context context)
    {
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public final void onSuccess(ApiResponse response)
    {
        return;
    }

    @Override
    public final void onFailure(int statusCode, String response)
    {
        progressDialog.dismiss();
        DialogBuilder alert = AppUtils.createErrorDialog(context, response, statusCode);
        alert.show();
    }

    @Override
    public final void onResponse(int statusCode, ApiResponse response)
    {
        this.progressDialog.dismiss();
        if (response.success) {
            JSONObject data = (JSONObject) response.resultReferences;
            JSONArray deposits = AppUtils.getJsonArray(data, "offers");
            // Stays 0 when "offers" is absent or empty, so the dialog then shows "0%".
            int maxPercent = 0;
            if (deposits != null) {
                for (int i = 0; i < deposits.length(); i++) {
                    Prize prize = new Prize(AppUtils.getJsonObject(deposits, i));
                    // Bonus over amount as a truncated percentage. For example, bonus 5 over
                    // amount 20 gives 0.25, so 25; bonus 7 over amount 20 gives exactly 35.
                    int percent = (int) (((float) prize.bonus / (float) prize.amount) * 100);
                    if (percent > maxPercent) {
                        maxPercent = percent;
                    }
                }
            }

            DepositBonusDialog dialog = new DepositBonusDialog(this.context, maxPercent);
            dialog.show();
        }
        else {
            // A rejection from the server shows the server's message rather than a network status.
            DialogBuilder alert = AppUtils.createErrorDialog(this.context, response.message, -1);
            alert.show();
        }
    }
}
