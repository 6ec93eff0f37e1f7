/*
 * Receives the result of the contact-customer-service request. Both callbacks close the progress
 * dialog, record an analytics event, and then show either the activity's success dialog or its
 * error dialog; onSuccess does nothing.
 */
package com.lanravo;

import android.app.ProgressDialog;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;

public final class ContactServiceCallback
  implements ApiClient.ResponseCallback
{
  private ContactCustomerServiceActivity activity;
  private ProgressDialog dialog;
  
  public ContactServiceCallback(ContactCustomerServiceActivity paramContactCustomerServiceActivity, ProgressDialog paramProgressDialog)
  {
    this.activity = paramContactCustomerServiceActivity;
    this.dialog = paramProgressDialog;
  }
  
  @Override
  public final void onFailure(int paramInt, String paramString)
  {
    AppUtils.trackEvent(this.activity, "Contact Customer Service Failed", null);
    // Dismissal errors are swallowed so the error dialog still appears if the progress dialog is
    // already gone.
    try
    {
      this.dialog.dismiss();
    }
    catch (Exception localException) {}
    this.activity.showErrorDialog(paramInt, paramString);
  }
  
  @Override
  public final void onResponse(int paramInt, ApiResponse paramApiResponse)
  {
    try
    {
      this.dialog.dismiss();
    }
    catch (Exception localException) {}
    // A response that arrived but reports success as false counts as a failure, using the status
    // and message it carries.
    if (paramApiResponse.success)
    {
      AppUtils.trackEvent(this.activity, "Contact Customer Service Success", null);
      ContactCustomerServiceActivity.showSuccessDialog(this.activity);
    }
    else
    {
      AppUtils.trackEvent(this.activity, "Contact Customer Service Failed", null);
      this.activity.showErrorDialog(paramApiResponse.status, paramApiResponse.message);
    }
  }
  
  @Override
  public final void onSuccess(ApiResponse paramApiResponse) {}
}
