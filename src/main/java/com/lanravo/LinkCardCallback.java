/*
 * Receives the result of a card-linking request started from the card-entry dialog. Each outcome
 * first closes the progress dialog and then reports to the user with a toast on the button's
 * activity. On success it also closes the card dialog and shows the original alert again. On a
 * rejected response or a transport failure, the card dialog stays open.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;

public final class LinkCardCallback
  implements ApiClient.ResponseCallback
{
  private ProgressDialog progressDialog;
  private DialogInterface dialog;
  private CreditCardLinker linkCardState;

  public LinkCardCallback(CreditCardLinker paramCreditCardLinker, ProgressDialog paramProgressDialog, DialogInterface paramDialogInterface)
  {
    this.linkCardState = paramCreditCardLinker;
    this.progressDialog = paramProgressDialog;
    this.dialog = paramDialogInterface;
  }

  @Override
  public final void onSuccess(ApiResponse paramLanravoResponse)
  {
  }

  @Override
  public final void onResponse(int statusCode, ApiResponse response)
  {
    try
    {
      this.progressDialog.dismiss();
    }
    catch (Exception localException) {
    }
    // Analytics events are sent only when the linker's client is non-null.
    if (response.success) {
      if (this.linkCardState.client != null)
        AppUtils.trackEvent(this.linkCardState.host.button.activity, "Link Card Submit", null);
      Toast.makeText(this.linkCardState.host.button.activity, ResourceIds.getString(this.linkCardState.host.button.activity, "lanravo_i5_linked_card"), Toast.LENGTH_SHORT).show();
      // The card dialog is closed before the earlier alert is shown again, which returns the user
      // to that alert.
      this.dialog.dismiss();
      this.linkCardState.host.button.alertDialog.show();
    } else {
      if (this.linkCardState.client != null) {
        HashMap localHashMap = new HashMap();
        localHashMap.put("reason", response.message);
        AppUtils.trackEvent(this.linkCardState.host.button.activity, "Link Card Cancelled", null);
      }
      // The server's message is shown as is, and the card dialog stays open for another try.
      Toast.makeText(this.linkCardState.host.button.activity, response.message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onFailure(int statusCode, String str)
  {
    if (this.linkCardState.client != null) {
      HashMap localHashMap = new HashMap();
      localHashMap.put("reason", str);
      AppUtils.trackEvent(this.linkCardState.host.button.activity, "Link Card Cancelled", null);
    }
    try {
      this.progressDialog.dismiss();
    }
    catch (Exception localException) {
    }
    Toast.makeText(this.linkCardState.host.button.activity, str, Toast.LENGTH_SHORT).show();
  }
}
