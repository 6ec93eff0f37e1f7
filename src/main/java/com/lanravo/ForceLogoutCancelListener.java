package com.lanravo;

import android.content.DialogInterface;

/**
 * Listens for a cancel event on the "swamped" dialog.
 */
final class ForceLogoutCancelListener implements DialogInterface.OnCancelListener {

    private TournamentLoadListener owner;

    ForceLogoutCancelListener(TournamentLoadListener owner) {
        this.owner = owner;
    }

    /**
     * Cancelling the dialog, for example with the back button, logs out just as confirming does.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.activity.logout();
    }

}
