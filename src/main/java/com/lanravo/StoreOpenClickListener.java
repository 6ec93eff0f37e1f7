/*
 * Dialog click listener that closes the dialog and then opens ZStoreActivity from the activity it
 * was built with, for whichever button was pressed. The store intent carries no extras.
 */
package com.lanravo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class StoreOpenClickListener implements DialogInterface.OnClickListener
    {
        private Activity activity;
        
        public StoreOpenClickListener(Activity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();

            Intent intent = new Intent(this.activity, ZStoreActivity.class);
            this.activity.startActivity(intent);
        }
    }
