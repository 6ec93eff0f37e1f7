/*
 * Handles the reply to a points claim made from a StreamFragment. Success adds the claimable
 * points to the home screen's balance and to the saved user. Failures and rejected replies show an
 * error dialog, and each onResponse call ends by refreshing the regen list.
 */
package com.lanravo;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.fragment.StreamFragment;
import com.lanravo.android.core.User;

public final class RewardCallback implements ApiClient.ResponseCallback
{
	private StreamFragment fragment;

	public RewardCallback(StreamFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(int errorCode, String errorMessage) {
		AppUtils.createErrorDialog(fragment.getBaseActivity(), errorMessage, errorCode).show();
	}

	@Override
	public final void onResponse(int i, ApiResponse apiResponse) {
		if (apiResponse.success) {
			// The shown balance is the pre-claim balance plus the claimed points; for example, 120
			// + 30 shows 150.
			if (fragment.getBaseActivity() instanceof HomeActivity){
				((HomeActivity) fragment.getBaseActivity()).setPointsBalance(StreamFragment.getPointsBeforeClaim(fragment) + StreamFragment.getZGenStatus(fragment).points);
			}

			User user = fragment.getUser();
			// The saved user gets the same increase, so the stored balance matches the screen.
			user.pointsBalance += StreamFragment.getZGenStatus(fragment).points;
			user.saveToDatabase(fragment.getActivity());
		} else {
			AppUtils.createErrorDialog(fragment.getBaseActivity(), apiResponse.message, i).show();
		}
		StreamFragment.refreshRegenList(fragment);
	}
	
	@Override
	public final void onSuccess(ApiResponse oResult)
	{
	}
}
