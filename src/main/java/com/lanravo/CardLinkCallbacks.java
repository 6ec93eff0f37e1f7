/*
 * Listener contract with two hooks: one receives an updated User, and the other asks for a
 * refresh.
 */
package com.lanravo;

import com.lanravo.android.core.User;

public interface CardLinkCallbacks
{
    void onUserUpdated(User user);

    void onRefresh();
}
