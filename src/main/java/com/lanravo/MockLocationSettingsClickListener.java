/*
 * Tries to open the developer settings screen, falls back to the main settings screen, and shows a
 * short toast if neither can be started. The dialog is dismissed in every case.
 */
package com.lanravo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

public final class MockLocationSettingsClickListener implements DialogInterface.OnClickListener
    {
        private Activity activity;

        public MockLocationSettingsClickListener(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            boolean success = false;

            try
            {
                // startActivity throws when no activity handles the intent, for example when
                // developer settings are unavailable, and the catch turns that into the fallback
                // below.
                this.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                success = true;
            }
            catch (Exception e)
            {
                success = false;
            }

            if (!success)
            {
                try
                {
                    this.activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    success = true;
                }
                catch (Exception e)
                {
                    success = false;
                }
            }

            if (!success)
            {
                // Reached only when both launches threw.
                Toast.makeText(this.activity, ResourceIds.getString(this.activity, "lanravo_i5_no_mock_location"),
                               Toast.LENGTH_SHORT).show();
            }

            // Runs after all the attempts, whatever their outcome.
            dialog.dismiss();
        }
    }
