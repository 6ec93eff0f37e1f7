/*
 * Handles the store offers response. A successful response appends each non-null entry of zOffers
 * to the activity's offer list as a DepositOffer. It also stores the developerPayload, which is an
 * empty string if absent, refreshes the adapter and clears the retry flag. It then hides the
 * progress indicator and, the first time only, contacts the billing server. A missing or empty
 * list, or an unsuccessful response, shows an unavailable message.
 */
package com.lanravo;

import android.util.Log;

import com.lanravo.android.client.ui.ZStoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ZStoreOffersCallback implements ApiClient.ResponseCallback {

    private ZStoreActivity zStoreActivity;

    public ZStoreOffersCallback(ZStoreActivity zStoreActivity) {
        this.zStoreActivity = zStoreActivity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onFailure(int statusCode, String response) {
    }

    @Override
    public final void onResponse(int statusCode, ApiResponse response) {
        if (response.success) {
            JSONObject data = (JSONObject) response.resultReferences;
            String jsonDeveloperPayload = AppUtils.optString(data, "developerPayload", "");

            JSONArray zOffers = AppUtils.getJsonArray(data, "zOffers");
            if (zOffers != null) {
                for (int i = 0; i < zOffers.length(); i++) {
                    JSONObject offer = AppUtils.getJsonObject(zOffers, i);
                    if (offer != null) {
                        DepositOffer depositOffer = new DepositOffer(offer);
                        // Offers are appended rather than replaced, so a second successful
                        // response adds to those already listed.
                        ZStoreActivity.getOffers(zStoreActivity).add(depositOffer);
                    }
                }
            }
            Log.e("ZStoreActivity", "PURCHASE_Z_INFO: 0 zoffers");

            // The message is shown but the method carries on, so the payload, adapter and billing
            // steps still run when there are no offers.
            if (zOffers == null || zOffers.length() == 0) {
                ZStoreActivity.showMessage(zStoreActivity, "Z is not currently available for purchase.");
            }

            zStoreActivity.developerPayload = jsonDeveloperPayload;
            ZStoreActivity.getOfferAdapter(zStoreActivity).notifyDataSetChanged();

            zStoreActivity.clearRetryPending();
            zStoreActivity.getActionBarHelper().hideProgress();

            // The flag is set right after the call, so contactBillingServer runs once while the
            // flag stays set, even if offers are fetched again.
            if (!ZStoreActivity.isPurchaseStarted(zStoreActivity)) {
                ZStoreActivity.contactBillingServer(zStoreActivity);
                ZStoreActivity.setPurchaseStarted(zStoreActivity, true);
            }
        } else {
            // An unsuccessful response skips the adapter, retry and progress steps, and only logs
            // and shows the message.
            Log.e("ZStoreActivity", "PURCHASE_Z_INFO Error: " + response.message);
            ZStoreActivity.showMessage(zStoreActivity, "Z is not currently available for purchase.");
        }
    }
}
