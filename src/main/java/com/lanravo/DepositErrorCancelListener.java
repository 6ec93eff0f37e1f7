/*
 * Cancel handler for the code 2030 dialog that DepositLoadCallback shows; cancelling it finishes
 * that callback's deposit activity.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DepositErrorCancelListener
  implements DialogInterface.OnCancelListener
{
  private DepositLoadCallback loadCallback;
  
  DepositErrorCancelListener(DepositLoadCallback paramDepositLoadCallback)
  {
    this.loadCallback = paramDepositLoadCallback;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.loadCallback.activity.finish();
  }
}
