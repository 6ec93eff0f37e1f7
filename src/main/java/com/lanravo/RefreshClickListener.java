/*
 * Handles the refresh dialog button: it closes the alert and, when the hosting activity is a
 * BaseActivity, asks that activity to show the signup screen.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;

final class RefreshClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  RefreshClickListener(DialogButton paramDialogButton)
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
    // A null activity fails this check, so nothing further happens.
    if ((this.button.activity instanceof BaseActivity)) {
      ((BaseActivity)this.button.activity).showSignupScreen();
    } else {
      Activity activity = this.button.activity;
    }
  }
}
