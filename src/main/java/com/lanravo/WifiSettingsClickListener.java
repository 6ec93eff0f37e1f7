/*
 * Handles the Wi-Fi dialog button: it records an analytics event when a game session exists and
 * opens the system Wi-Fi settings screen from the clicked view's context.
 */
package com.lanravo;

import android.content.Intent;
import android.provider.Settings;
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
    Intent localIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
    // Needed when the view's context is not an activity.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The analytics event is sent before the launch, so it is recorded even if the settings screen
    // fails to start.
    view.getContext().startActivity(localIntent);
  }
}
