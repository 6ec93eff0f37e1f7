/*
 * Menu action that opens the current user's profile and then closes the drawer. The user id comes
 * from getCurrentUser on the host activity when it is a LanravoBaseActivity or a BaseActivity. For
 * any other activity the profile intent is built with the initial empty id.
 */
package com.lanravo;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.ProfileActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;

final class ProfileNavigationListener implements MenuManager.MenuAction
    {
        private MenuManager host;
        
        ProfileNavigationListener(MenuManager host)
        {
            super();
            this.host = host;
        }

        @Override
        public final void onSelected()
        {
            String userId = "";
            
            // LanravoBaseActivity is checked first, so an activity that matches both types uses
            // LanravoBaseActivity.getCurrentUser.
            if (this.host.activity instanceof LanravoBaseActivity)
                userId = ((LanravoBaseActivity) this.host.activity).getCurrentUser().userId;
            else if (this.host.activity instanceof BaseActivity)
                userId = ((BaseActivity) this.host.activity).getCurrentUser().userId;
            
            this.host.activity.startActivity(ProfileActivity.createIntent(this.host.activity, userId));
            this.host.closeDrawer();
        }
    }
