/*
 * Cancels the pending customer-service request when its dialog is cancelled. The dialog is
 * dismissed first, then the activity's network task manager drops the request whose id the
 * activity holds.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;

public final class ContactCancelListener
  implements DialogInterface.OnCancelListener
{
  private ContactCustomerServiceActivity activity;
  
  public ContactCancelListener(ContactCustomerServiceActivity paramContactCustomerServiceActivity)
  {
    this.activity = paramContactCustomerServiceActivity;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // A failing dismiss is swallowed so the request below is still cancelled.
    try
    {
      paramDialogInterface.dismiss();
    }
    catch (Exception localException) {}
    this.activity.getNetworkTaskManager().cancelRequest(ContactCustomerServiceActivity.getRequestId(this.activity));
  }
}
