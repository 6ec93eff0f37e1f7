/*
 * Handles the add-funds dialog button: it records an analytics event when a game session exists,
 * closes the dialog and opens the deposit screen from the button's activity.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

final class AddFundsClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  AddFundsClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (AppUtils.getGameSession(this.button.activity) != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: Add Funds Clicked", null);
    }
    // Dismiss failures are ignored, so the deposit screen still opens even if the dialog is null
    // or already gone.
    try {
      this.button.alertDialog.dismiss();
    }
    catch (Exception localException) {
    }
    Intent localIntent = new Intent(this.button.activity, DepositActivity.class);
    this.button.activity.startActivity(localIntent);
  }
}
