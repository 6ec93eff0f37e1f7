/*
 * Handles the negative button of the taunt purchase confirmation. It logs a cancelled purchase
 * attempt for the taunt screen, then dismisses the dialog without changing anything else.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.TauntActivity;

/**
 * Dismisses the parent dialog on a cancellation event.
 */
final class TauntCancelListener implements DialogInterface.OnClickListener {

    /**
     * Gives access to the taunt activity.
     */
    private TauntItemClickListener itemClickListener;

    TauntCancelListener(TauntItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        TauntActivity.trackActivityScreen(itemClickListener.activity, "Taunt Purchase Attempt Cancelled");
        dialog.dismiss();
    }

}
