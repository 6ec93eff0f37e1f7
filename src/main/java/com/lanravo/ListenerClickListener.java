/*
 * Forwards a button click to the dialog's listener if one is set; the alert is not dismissed here.
 */
package com.lanravo;

import android.view.View;

final class ListenerClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  ListenerClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.button.dialog.listener != null)
      this.button.dialog.listener.onButtonClick(this.button);
  }
}
