/*
 * Handles the mock-location dialog button: it records an analytics event when a game session
 * exists, then tries to open the developer settings screen.
 */
package com.lanravo;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

final class MockLocationClickListener
  implements View.OnClickListener
{
  private DialogButton button;

  MockLocationClickListener(DialogButton paramDialogButton)
  {
    this.button = paramDialogButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (AppUtils.getGameSession(this.button.activity) != null) {
      AppUtils.trackEvent(this.button.activity, "Tournament Join: Mock Location Clicked", null);
    }
    boolean flag = true;
    // Starting from the button's activity needs no new-task flag. If developer settings cannot be
    // opened, this falls back to the general settings screen; the toast appears only if both
    // launches throw.
    try {
      this.button.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    } catch (Exception localException1) {
      try {
        this.button.activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
      } catch (Exception localException2) {
        flag = false;
      }
    }
    if (!flag)
      Toast.makeText(this.button.activity, ResourceIds.getString(this.button.activity, "lanravo_i5_no_mock_location"), Toast.LENGTH_SHORT).show();
  }
}
