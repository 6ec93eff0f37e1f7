/*
 * Handles the cancel dialog button by closing the alert and then running the owning dialog's
 * cancel action, if one was set.
 */
package com.lanravo;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  CancelClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    try
    {
      this.button.alertDialog.dismiss();
    }
    catch (Exception localException) {
    }
    if (this.button.dialog.cancelAction != null)
      this.button.dialog.cancelAction.cancel();
  }
}
