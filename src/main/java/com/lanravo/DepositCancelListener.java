/*
 * Runs when the deposit progress dialog is cancelled. It dismisses the dialog, cancels the deposit
 * request by the id the activity stores, and hides the submit overlay so the form can be used
 * again.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositCancelListener
  implements DialogInterface.OnCancelListener
{
  private DepositActivity activity = null;
  
  public DepositCancelListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // A failing dismiss is ignored so the cancel and overlay steps still run.
    try
    {
      paramDialogInterface.dismiss();
    }
    catch (Exception localException) {}
    this.activity.getNetworkTaskManager().cancelRequest(DepositActivity.getDepositRequestId(this.activity));
    DepositActivity.hideSubmitOverlayNow(this.activity);
  }
}
