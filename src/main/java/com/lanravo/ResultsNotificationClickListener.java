package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;

/**
 * Listens for taps to the results notification and starts home activity to go to results listing.
 */
final class ResultsNotificationClickListener implements View.OnClickListener {

    private ResultsNotificationReceiver receiver;

    ResultsNotificationClickListener(ResultsNotificationReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Tapping the notification opens the home screen on its game history listing.
     */
    @Override
    public final void onClick(View view) {
        receiver.activity.startActivity(HomeActivity.createGameHistoryIntent(receiver.activity));
    }

}
