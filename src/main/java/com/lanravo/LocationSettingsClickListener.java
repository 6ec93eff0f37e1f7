package com.lanravo;

import android.content.Intent;
import android.view.View;

final class LocationSettingsClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  LocationSettingsClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (AppUtils.getGameSession(this.button.activity) != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: Location Settings Clicked", null);
    }
    // Same screen as the GPS button; only the logged event name differs.
    Intent localIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    localIntent.setFlags(268435456);
    paramView.getContext().startActivity(localIntent);
  }
}
