/*
 * Negative-button handler for the code 2030 dialog built in DepositLoadCallback. It dismisses the
 * dialog and then finishes the deposit activity, reached through that callback.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DepositErrorOkListener
  implements DialogInterface.OnClickListener
{
  private DepositLoadCallback loadCallback;
  
  DepositErrorOkListener(DepositLoadCallback paramDepositLoadCallback)
  {
    this.loadCallback = paramDepositLoadCallback;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.loadCallback.activity.finish();
  }
}
