/*
 * Opens ZStoreActivity from the home screen. The clicked view is ignored.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.ZStoreActivity;

public final class StoreClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public StoreClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ZStoreActivity.class);
        activity.startActivity(intent);
    }
}
