/*
 * Menu action that opens GamersActivity from the host's activity and then closes the host's
 * drawer.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.GamersActivity;

final class GamersNavigationListener implements MenuManager.MenuAction
{
    private MenuManager host;
    
    GamersNavigationListener(MenuManager host)
    {
        super();
        this.host = host;
    }

    @Override
    public final void onSelected()
    {
        Intent gamershubIntent = new Intent(this.host.activity, GamersActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an existing GamersActivity in the task is reused and the
        // activities above it are removed, instead of a new copy being stacked.
        gamershubIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.host.activity.startActivity(gamershubIntent);
        
        this.host.closeDrawer();
    }
}
