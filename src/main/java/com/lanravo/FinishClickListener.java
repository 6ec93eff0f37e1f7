/*
 * Handles the finish dialog button by closing the alert and then finishing the hosting activity;
 * the finish is skipped when no activity is set.
 */
package com.lanravo;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  FinishClickListener(DialogButton paramDialogButton)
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
    if (this.button.activity != null)
      this.button.activity.finish();
  }
}
