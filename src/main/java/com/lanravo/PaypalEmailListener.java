/*
 * E-mail button of the repeated PayPal failure dialog. It opens a chooser for an ACTION_SEND
 * e-mail whose body lists the pay key, user id and game id captured when the dialog was built. It
 * then dismisses the dialog and finishes the deposit activity.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.content.Intent;

final class PaypalEmailListener
  implements DialogInterface.OnClickListener
{
  private DepositSubmitCallback callback;
  private String gameId;
  private String payKey;
  private String userId;
  
  /**
   * Argument order is pay key, user id, game id, matching the order in which DepositSubmitCallback
   * passes them.
   */
  PaypalEmailListener(DepositSubmitCallback paramDepositSubmitCallback, String paramString1, String paramString2, String paramString3)
  {
    this.callback = paramDepositSubmitCallback;
    this.payKey = paramString1;
    this.userId = paramString2;
    this.gameId = paramString3;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("plain/text");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { this.callback.activity.getStringByName("lanravo_i4_paypal_err_email_to") });
    intent.putExtra(Intent.EXTRA_SUBJECT, this.callback.activity.getStringByName("lanravo_i4_paypal_err_email_subject"));
    // This second setType replaces "plain/text", so the chooser lists apps that handle
    // message/rfc822.
    intent.setType("message/rfc822");
    intent.putExtra(Intent.EXTRA_TEXT, "payKey:" + this.payKey + "\nuserId: " + this.userId + "\ngameId: " + this.gameId + "\n\n");
    this.callback.activity.startActivity(Intent.createChooser(intent, this.callback.activity.getStringByName("lanravo_i4_paypal_err_email_chooser_title")));
    paramDialogInterface.dismiss();
    this.callback.activity.finish();
  }
}
