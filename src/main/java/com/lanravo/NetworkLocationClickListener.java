/*
 * Handles the network-location dialog button: it records an analytics event when a game session
 * exists and opens the system location source settings as a new task, the same screen the GPS and
 * location buttons open.
 */
package com.lanravo;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class NetworkLocationClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  NetworkLocationClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (AppUtils.getGameSession(this.button.activity) != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: Network Location Clicked", null);
    }
    Intent localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    paramView.getContext().startActivity(localIntent);
  }
}
