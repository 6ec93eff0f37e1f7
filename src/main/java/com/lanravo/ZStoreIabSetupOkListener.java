/*
 * OK handler for the setup error dialog: dismisses the dialog, then closes the store activity held
 * by the setup listener, whatever the button index.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ZStoreActivity;

import android.content.DialogInterface;

final class ZStoreIabSetupOkListener implements DialogInterface.OnClickListener
{
	private ZStoreIabSetupListener listener;
	
	ZStoreIabSetupOkListener(ZStoreIabSetupListener listener)
	{	
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{	
		dialog.dismiss();
		ZStoreActivity.closeActivity(listener.zStoreActivity);
	}
}
