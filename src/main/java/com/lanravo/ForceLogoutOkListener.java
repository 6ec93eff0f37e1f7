package com.lanravo;

import android.content.DialogInterface;

/**
 * Listens for a positive button click on the "swamped" dialog.
 */
final class ForceLogoutOkListener implements DialogInterface.OnClickListener {

    private TournamentLoadListener owner;

    ForceLogoutOkListener(TournamentLoadListener owner) {
        this.owner = owner;
    }

    /**
     * Confirming the dialog logs the user out of the welcome activity held by the owner.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        owner.activity.logout();
    }

}
