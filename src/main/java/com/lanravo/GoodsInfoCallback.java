/*
 * Receives the goods-info reply requested by IabPurchaseDialog.create. It copies the title and
 * description of the entry matching the dialog's SKU, and the developer payload, into the dialog,
 * then starts billing setup. onFailure and onResponse both dismiss the loading progress dialog
 * first. A transport failure or an unsuccessful reply shows an error dialog whose OK and cancel
 * listeners finish the host when it is a StoreActivity.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the response of the call to get goods info.
 */
final class GoodsInfoCallback implements ApiClient.ResponseCallback {
	private ProgressDialog progressDialog;
	
	private Activity activity;
	
	/**
	 * Package-visible so the error listeners can reach the purchase dialog's activity.
	 */
	final IabPurchaseDialog owner;
	
	GoodsInfoCallback(ProgressDialog progressDialog, Activity activity, IabPurchaseDialog owner) {
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public final void onSuccess(ApiResponse response) { /* Do nothing. */ }
	
	@Override
	public final void onFailure(int status, String message) {
		progressDialog.dismiss();
		
		DialogBuilder failedDialog = AppUtils.createErrorDialog(
			activity, 
			message, 
			-1
		);
		
		failedDialog.setPositiveText("OK", new GoodsInfoErrorOkListener(this));
		failedDialog.setOnCancelListener(new GoodsInfoErrorCancelListener(this));
		
		failedDialog.show();
	}

	@Override
	public final void onResponse(int code, ApiResponse response) {
		progressDialog.dismiss();
		
		if (response.success) {
			JSONObject jobj = (JSONObject) response.resultReferences;
			
			// A missing developerPayload becomes an empty string, which is still stored on the
			// dialog.
			String developerPayload = AppUtils.optString(jobj, "developerPayload", "");
			
			JSONArray gameGoods = AppUtils.getJsonArray(jobj, "gameGoods");
			if (gameGoods != null) {
				// Every entry whose sku equals the dialog's SKU overwrites goodsInfo, so with
				// duplicates the last one wins. With no match, goodsInfo keeps its prior value
				// (null on a new dialog), and show() then sets no title or message.
				for (int i = 0; i < gameGoods.length(); ++i) {
					JSONObject skuObj = AppUtils.getJsonObject(gameGoods, i);
					// Null entries are skipped.
					if (skuObj != null) {
						String sku = AppUtils.optString(skuObj, "sku", "");
						String title = AppUtils.optString(skuObj, "title", "no title");
						String description = AppUtils.optString(skuObj, "description", "no desc");
						
						if (owner.sku.equals(sku)) {
							owner.goodsInfo = new IabPurchaseDialog.SkuDetails(title, description);
						}
					}
				}
			}
			
			// Stored before setup starts because IabBuyClickListener passes it to the purchase
			// flow.
			owner.developerPayload = developerPayload;
			
			// when we have the goods info, start the IAB setup
			IabPurchaseDialog.startIabSetup(activity, owner);
		} else {			
			DialogBuilder failedDialog = AppUtils.createErrorDialog(
				activity, 
				response.message, 
				-1
			);
			
			// Unlike onFailure, this dialog shows the server's own message from the response.
			failedDialog.setPositiveText("OK", new GoodsInfoServerErrorOkListener(this));
			failedDialog.setOnCancelListener(new GoodsInfoServerErrorCancelListener(this));
			
			failedDialog.show();
		}
	}

}
