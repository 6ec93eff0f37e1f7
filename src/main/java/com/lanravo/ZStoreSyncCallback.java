/*
 * Handles the server's reply after a purchase is synced. A 401, whether it comes as a network
 * failure or as an unsuccessful response, asks for a new login. Other failures record the type,
 * code and reason in the extra params, then show a failure billing dialog and a titled message.
 * Success saves any returned user and passes it on when the activity is a UserReceiver. It then
 * shows a success dialog and a toast, and closes the store. The progress dialog is dismissed in
 * every path.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanravo.android.client.ui.ZStoreActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class ZStoreSyncCallback implements ApiClient.ResponseCallback {

    private ZStoreActivity zStoreActivity;
    private ProgressDialog progressDialog;

    public ZStoreSyncCallback(ZStoreActivity zStoreActivity, ProgressDialog progressDialog) {
        this.zStoreActivity = zStoreActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onFailure(int statusCode, String response) {
        // A 401 skips the failure reporting, so no billing dialog is shown for it.
        if (statusCode == 401) {
            this.zStoreActivity.requestLogin(true);
        }
        else {
            // The network path records the raw response string as the reason, while the response
            // path uses response.message.
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Type", "Synchronization Network Error");
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Code", Integer.toString(statusCode));
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Reason", response);
            ZStoreActivity.showBillingDialog(zStoreActivity, "Z Purchase Failure");
            ZStoreActivity.showMessageWithTitle(zStoreActivity, response, statusCode);
        }

        // Dismissed last here but first in onResponse; either way it is gone before the method
        // returns.
        progressDialog.dismiss();
    }

    @Override
    public final void onResponse(int statusCode, ApiResponse response) {
        this.progressDialog.dismiss();
        if (response.success) {

            JSONObject data = (JSONObject) response.resultReferences;
            // A success without a user object still shows the success dialog and toast and closes
            // the store.
            if (data != null && data.has("user")) {
                JSONObject userObj = AppUtils.getJsonObject(data, "user");
                User user = new User(userObj);
                user.saveToDatabase(this.zStoreActivity);

                // Only activities that implement UserReceiver are told about the new user; for
                // others the user is just saved.
                if (this.zStoreActivity instanceof UserReceiver) {
                    ((UserReceiver) this.zStoreActivity).onUserReceived(user);
                }
            }

            ZStoreActivity.showBillingDialog(zStoreActivity, "Z Purchase Success");
            Toast.makeText(this.zStoreActivity, ResourceIds.getString(this.zStoreActivity, "lanravo_i5_iab_purchase_complete"), Toast.LENGTH_LONG).show();
            ZStoreActivity.closeActivity(this.zStoreActivity);
        }
        else if (statusCode == 401) {
            this.zStoreActivity.requestLogin(true);
        }
        else {
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Type", "Synchronization Failure Response");
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Code", Integer.toString(statusCode));
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Reason", response.message);
            ZStoreActivity.showBillingDialog(zStoreActivity, "Z Purchase Failure");
            ZStoreActivity.showMessageWithTitle(zStoreActivity, response.message, statusCode);
        }
    }
}
