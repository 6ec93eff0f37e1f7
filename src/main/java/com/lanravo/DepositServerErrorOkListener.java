/*
 * Negative-button handler for the code 2032 deposit-limit dialog from DepositLoadCallback. It
 * dismisses the dialog and then finishes the callback's deposit activity.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DepositServerErrorOkListener
  implements DialogInterface.OnClickListener
{
  private DepositLoadCallback loadCallback;
  
  DepositServerErrorOkListener(DepositLoadCallback paramDepositLoadCallback)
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
