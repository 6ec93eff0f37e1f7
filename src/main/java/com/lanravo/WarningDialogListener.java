/*
 * Button handler for the server warning dialog built in DepositLoadCallback. It dismisses the
 * dialog stored on the pressed button, ignoring any error from that, and then reloads the deposit
 * offers.
 */
package com.lanravo;

import com.lanravo.android.client.ui.DepositActivity;

final class WarningDialogListener
  implements DialogConfig.ButtonClickListener
{
  private DepositLoadCallback loadCallback;
  
  WarningDialogListener(DepositLoadCallback paramDepositLoadCallback)
  {
    this.loadCallback = paramDepositLoadCallback;
  }
  
  @Override
  public final void onButtonClick(DialogButton paramDialogButton)
  {
    try
    {
      paramDialogButton.alertDialog.dismiss();
    }
    catch (Exception localException) {}
    DepositActivity.reloadOffers(this.loadCallback.activity);
  }
}
