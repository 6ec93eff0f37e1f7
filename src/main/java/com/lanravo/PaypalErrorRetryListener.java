/*
 * Retry button of the repeated PayPal failure dialog, which has no cancel path. It resubmits the
 * deposit through the callback's activity and then dismisses the dialog.
 */
package com.lanravo;

import android.content.DialogInterface;

final class PaypalErrorRetryListener
  implements DialogInterface.OnClickListener
{
  private DepositSubmitCallback callback;
  
  PaypalErrorRetryListener(DepositSubmitCallback paramDepositSubmitCallback)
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
