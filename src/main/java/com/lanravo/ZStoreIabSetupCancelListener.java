/*
 * Closes the store activity, reached through the setup listener, when the error dialog for an
 * unsupported device is cancelled instead of confirmed.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ZStoreActivity;

import android.content.DialogInterface;

final class ZStoreIabSetupCancelListener implements DialogInterface.OnCancelListener
{
	private ZStoreIabSetupListener listener;
	
	ZStoreIabSetupCancelListener(ZStoreIabSetupListener listener)
	{	
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		ZStoreActivity.closeActivity(listener.zStoreActivity);
	}
}
