/*
 * Routes a click on the multi-invite screen's back control to the activity's normal back handling,
 * the same as the hardware back key.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.GamersEmailMultiActivity;

public final class MultiBackClickListener implements View.OnClickListener
{
	private GamersEmailMultiActivity activity;

	public MultiBackClickListener(GamersEmailMultiActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.onBackPressed();
	}
}
