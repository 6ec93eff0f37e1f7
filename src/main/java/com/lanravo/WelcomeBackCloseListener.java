/*
 * Closes the welcome-back screen by finishing WelcomeBackActivity when the bound view is tapped;
 * the view argument is not used.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WelcomeBackActivity;

public final class WelcomeBackCloseListener implements View.OnClickListener {

	private WelcomeBackActivity activity;

	public WelcomeBackCloseListener(WelcomeBackActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.finish();
	}
}
