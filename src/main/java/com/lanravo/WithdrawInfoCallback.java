package com.lanravo;

import com.lanravo.android.client.ui.WithdrawActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

/**
 * Loads the user's withdraw details and fills the withdraw screen; onSuccess is left empty because
 * all handling happens in onResponse.
 */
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
			// A success with no data object falls through and does nothing at all.
			JSONObject data = (JSONObject) response.resultReferences;
			if (data != null)
			{
				this.withdrawActivity.setRefreshPending(true);
				JSONObject userObj = AppUtils.optJsonObject(data, "user");
				this.withdrawActivity.setUser(new User(userObj));
				this.withdrawActivity.getUser5().save(this.withdrawActivity);
				// Missing "feeThreshold" or "fee" fields default to 0.0.
				this.withdrawActivity.setMinAmount(AppUtils.optDouble(data, "feeThreshold", 0.0d));
				// The amount available for withdrawal leaves out locked funds, e.g. a balance of
				// 50.0 with 20.0 locked gives 30.0.
				this.withdrawActivity.setBalance(this.withdrawActivity.getUser5().balance - this.withdrawActivity.getUser5().lockedBalance);
				this.withdrawActivity.setFeeAmount(AppUtils.optDouble(data, "fee", 0.0d));
				this.withdrawActivity.setSavedFirstName(this.withdrawActivity.getUser5().firstName);
				this.withdrawActivity.setSavedLastName(this.withdrawActivity.getUser5().lastName);
				// Without a shipping address, the saved zip and address values are left as they
				// were.
				if (this.withdrawActivity.getUser5().shippingAddress != null) {
					this.withdrawActivity.setSavedZip(this.withdrawActivity.getUser5().shippingAddress.zip);
					this.withdrawActivity.setSavedAddress(this.withdrawActivity.getUser5().shippingAddress.address);
					this.withdrawActivity.setSavedAddress2(this.withdrawActivity.getUser5().shippingAddress.address2);
				}
				// The PIN is requested only once the user and the amounts have been stored.
				this.withdrawActivity.requestPin();
				this.withdrawActivity.onDataLoaded();
				return;
			}
		}
		else {
			// Passes false here, whereas a transport failure below passes true.
			this.withdrawActivity.handleError(response.status, response.message, false);
		}
	}

	@Override
	public final void onFailure(int statusCode, String response)
	{
		this.withdrawActivity.handleError(statusCode, response, true);
	}
}
