/*
 * Flips the given Checkable on each click of the view this listener is attached to; the activity
 * argument is accepted but not kept.
 */
package com.lanravo;

import android.view.View;
import android.widget.Checkable;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CheckableToggleListener implements View.OnClickListener {
	private Checkable checkable;
	
	public CheckableToggleListener(CashPinActivity activity, Checkable checkable) {
		this.checkable = checkable;
	}
	
	@Override
	public final void onClick(View v) {
		checkable.toggle();
	}
}
