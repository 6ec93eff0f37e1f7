/*
 * Refreshes a tournaments fragment when run. DrawerOpenedListener creates it only after checking
 * that the fragment is a TournamentsFragment, so the cast in run succeeds.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import android.support.v4.app.Fragment;

final class TournamentsRefreshRunnable implements Runnable {
    private Fragment fragment;

    TournamentsRefreshRunnable(DrawerOpenedListener listener, Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ((TournamentsFragment) this.fragment).refresh();
    }
}
