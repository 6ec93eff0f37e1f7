/*
 * Callback interface for receiving a User through onUserReceived.
 */
package com.lanravo;

import com.lanravo.android.core.User;

public interface UserReceiver
    {
        void onUserReceived(User user);
    }
