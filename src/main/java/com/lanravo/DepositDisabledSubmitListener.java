package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;

/**
 * Click handler for the area over the submit button, forwarding taps when submit is enabled.
 */
public final class DepositDisabledSubmitListener implements View.OnClickListener {
	private DepositActivity activity;
	
	public DepositDisabledSubmitListener(DepositActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// if the submit button is enabled, pass the click on to it,
		// otherwise show the "add payment information first" dialog
		// and track the click
		if (DepositActivity.getSubmitButton(activity).isEnabled() != true) {
			Intent dialog = new Intent(activity, LanravoDialogActivity.class);
			dialog.putExtra("dialogTitle", "Error");
			dialog.putExtra("dialogMessage", "Please add payment information first.");
			dialog.putExtra("hideNegativeButton", true); 
			activity.startActivity(dialog);
			
			DepositActivity.trackEvent(activity, "Deposit - Clicked Disabled Submit");
		} else {
			// performClick runs the submit button's own listener, so both paths share one submit
			// flow.
			DepositActivity.getSubmitButton(activity).performClick();
		}		
	}
}
