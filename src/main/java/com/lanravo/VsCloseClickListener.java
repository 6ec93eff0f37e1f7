/*
 * Closes the versus screen by finishing VsActivity when the bound view is tapped.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.VsActivity;

/*
 * close button listener
 */
public final class VsCloseClickListener implements View.OnClickListener {

	private VsActivity activity;

	public VsCloseClickListener(VsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		this.activity.finish();
	}
}
