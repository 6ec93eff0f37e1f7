/*
 * Retry button for the first PayPal submission failure. It submits the deposit again through the
 * callback's activity, then dismisses the dialog.
 */
package com.lanravo;

import android.content.DialogInterface;

final class PayErrorRetryListener
  implements DialogInterface.OnClickListener
{
  private DepositSubmitCallback callback;
  
  PayErrorRetryListener(DepositSubmitCallback paramDepositSubmitCallback)
  {
    this.callback = paramDepositSubmitCallback;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.callback.activity.submitDeposit();
    paramDialogInterface.dismiss();
  }
}
