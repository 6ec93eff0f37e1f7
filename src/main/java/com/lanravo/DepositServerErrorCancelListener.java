/*
 * Cancel handler for the code 2032 deposit-limit dialog from DepositLoadCallback; cancelling it
 * finishes that callback's deposit activity.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DepositServerErrorCancelListener
  implements DialogInterface.OnCancelListener
{
  private DepositLoadCallback loadCallback;
  
  DepositServerErrorCancelListener(DepositLoadCallback paramDepositLoadCallback)
  {
    this.loadCallback = paramDepositLoadCallback;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.loadCallback.activity.finish();
  }
}
