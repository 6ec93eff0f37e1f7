package com.lanravo;

import android.content.Intent;
import android.view.View;

final class WifiSettingsClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  WifiSettingsClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View view)
  {
    if (AppUtils.getGameSession(this.button.activity) != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: WIFI Settings Clicked", null);
    }
    // This listener does not dismiss the alert dialog, so it stays open when the user comes back.
    Intent localIntent = new Intent("android.settings.WIFI_SETTINGS");
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed when the view's context is not an
    // activity.
    localIntent.setFlags(268435456);
    view.getContext().startActivity(localIntent);
  }
}
