/*
 * Loads withdrawal information into WithdrawActivity through its static setters. A successful
 * response with data replaces and saves the user. It then fills the minimum amount, fee, available
 * balance and saved name and address fields, checks whether a PIN is required, and clears the
 * retry flag. An unsuccessful response goes to handleError with false, and a network failure with
 * true. A successful response with null data changes nothing.
 */
package com.lanravo;

import com.lanravo.android.client.ui.WithdrawActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class WithdrawInfoCallback implements ApiClient.ResponseCallback
{
	private WithdrawActivity withdrawActivity;
	
	public WithdrawInfoCallback(WithdrawActivity withdrawActivity)
	{
		this.withdrawActivity = withdrawActivity;
	}

	@Override
	public final void onSuccess(ApiResponse response)
	{
	}

	@Override
	public final void onResponse(int statusCode, ApiResponse response)
	{
		if (response.success)
		{
			JSONObject data = (JSONObject) response.resultReferences;
			if (data != null)
			{
				// The refresh is marked pending before any field is filled.
				WithdrawActivity.setRefreshPending(this.withdrawActivity, true);
				JSONObject userObj = AppUtils.getJsonObject(data, "user");
				// The user built here is read back through getUser for every field below, and it
				// is saved to the database first.
				WithdrawActivity.setUser(this.withdrawActivity, new User(userObj));
				WithdrawActivity.getUser(this.withdrawActivity).saveToDatabase(this.withdrawActivity);
				// feeThreshold and fee each default to 0.0 when absent.
				WithdrawActivity.setMinAmount(this.withdrawActivity, AppUtils.optDouble(data, "feeThreshold", 0.0d));
				// Spendable balance is the total minus the locked part; for example, 50.0 with
				// 20.0 locked gives 30.0.
				WithdrawActivity.setBalance(this.withdrawActivity, WithdrawActivity.getUser(this.withdrawActivity).balance - WithdrawActivity.getUser(this.withdrawActivity).lockedBalance);
				WithdrawActivity.setFeeAmount(this.withdrawActivity, AppUtils.optDouble(data, "fee", 0.0d));
				WithdrawActivity.setSavedFirstName(this.withdrawActivity, WithdrawActivity.getUser(this.withdrawActivity).firstName);
				WithdrawActivity.setSavedLastName(this.withdrawActivity, WithdrawActivity.getUser(this.withdrawActivity).lastName);
				// Without a shipping address, the saved zip and address fields keep whatever
				// values they held before.
				if (WithdrawActivity.getUser(this.withdrawActivity).shippingAddress != null) {
					WithdrawActivity.setSavedZip(this.withdrawActivity, WithdrawActivity.getUser(this.withdrawActivity).shippingAddress.zip);
					WithdrawActivity.setSavedAddress(this.withdrawActivity, WithdrawActivity.getUser(this.withdrawActivity).shippingAddress.street);
					WithdrawActivity.setSavedAddress2(this.withdrawActivity, WithdrawActivity.getUser(this.withdrawActivity).shippingAddress.street2);
				}
				// The PIN check and the clearing of the retry flag come last, after every field
				// has been set.
				WithdrawActivity.requirePinIfNeeded(this.withdrawActivity);
				this.withdrawActivity.clearRetryPending();
				return;
			}
		}
		else {
			this.withdrawActivity.handleError(response.status, response.message, false);
		}
	}

	@Override
	public final void onFailure(int statusCode, String response)
	{
		this.withdrawActivity.handleError(statusCode, response, true);
	}
}
