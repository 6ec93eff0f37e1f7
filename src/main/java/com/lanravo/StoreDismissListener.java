/*
 * Dialog button handler that dismisses the dialog, then finishes the store fragment's hosting
 * activity, which closes the store screen.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.fragment.StoreFragment;

public final class StoreDismissListener implements DialogInterface.OnClickListener {
	private StoreFragment fragment;

	public StoreDismissListener(StoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		fragment.getBaseActivity().finish();
	}
}
