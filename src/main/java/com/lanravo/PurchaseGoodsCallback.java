package com.lanravo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanravo.android.client.ui.StoreActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

/**
 * Once the purchase request is made, it updates the user.
 */
final class PurchaseGoodsCallback implements ApiClient.ResponseCallback {
	private ProgressDialog progressDialog;
	
	private IabPurchaseDialog owner;
	
	/** Constructor. */
	PurchaseGoodsCallback(IabPurchaseDialog dialog, ProgressDialog pdialog) {
		this.owner = dialog;
		this.progressDialog = pdialog;
	}
	
	/**
	 * All work happens in onResponse; this method is left empty.
	 */
	@Override
	public final void onSuccess(ApiResponse response) { /* Do nothing. */ }

	@Override
	public final void onFailure(int status, String message) {
		// dismiss the progress dialog
		progressDialog.dismiss();
		
		// if we're in the store, close the activity out
		if (owner.activity instanceof StoreActivity) {
			// Outside the store the user stays on the current screen with no message.
			owner.activity.finish();
		}
	}

	@Override
	public final void onResponse(int status, ApiResponse response) {
		// dismiss the progress dialog
		progressDialog.dismiss();

		// update the user from the response
		if (response.success) {
			// The result is assumed to be a JSON object; another type makes the cast throw.
			JSONObject jobj = (JSONObject) response.resultReferences;

			if (jobj != null && jobj.has("user")) {
				// The refreshed user is saved locally before the activity is told, so later reads
				// see the new balance.
				User newUser = new User(AppUtils.getJsonObject(jobj, "user"));
				newUser.saveToDatabase(owner.context);

				// Only activities implementing UserReceiver learn of the update.
				if (owner.activity instanceof UserReceiver) {
					((UserReceiver) owner.activity).onUserReceived(newUser);
				}
			}
			
			// display a message to the user telling them the purchase was successful
			Toast.makeText(
				owner.context, 
				ResourceIds.getString(owner.context, "lanravo_i5_iab_purchase_complete"), 
				Toast.LENGTH_LONG
			).show();
			
			// if we're in the store, close the activity out
			if (owner.activity instanceof StoreActivity) {
				// On an unsuccessful response no toast is shown and the activity stays open.
				owner.activity.finish();
			}
		}
	}
}
