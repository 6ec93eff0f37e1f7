/*
 * Handles the GPS dialog button: it records an analytics event when a game session exists and
 * opens the system location source settings from the clicked view's context as a new task.
 */
package com.lanravo;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class GpsSettingsClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  GpsSettingsClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View view)
  {
    if (AppUtils.getGameSession(this.button.activity) != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: GPS Location Clicked", null);
    }
    Intent localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    view.getContext().startActivity(localIntent);
  }
}
