/*
 * Handles the drawer opening. When the home screen is on the GAMES section and that section's
 * fragment is a TournamentsFragment, it refreshes that fragment 100 ms later through
 * TournamentsRefreshRunnable.
 */
package com.lanravo;

import android.os.Handler;
import android.widget.SlidingDrawer;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import android.support.v4.app.Fragment;

public final class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {
    private HomeActivity activity;

    public DrawerOpenedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        if (HomeActivity.getCurrentSection(this.activity) == HomeActivity.Section.GAMES) {
            Fragment fragment = HomeActivity.getFragments(this.activity).get(HomeActivity.Section.GAMES);
            if (fragment instanceof TournamentsFragment) {
                // new Handler() binds to the calling thread's looper, so the delayed refresh runs
                // on the thread that delivered the drawer callback. The instanceof check above
                // makes sure the cast in the runnable succeeds.
                new Handler().postDelayed(new TournamentsRefreshRunnable(this, fragment), 100);
            }
        }
    }
}
