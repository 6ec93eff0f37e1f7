/*
 * Localytics session that takes its key from the app's Environment instead of from the caller.
 */
package com.lanravo.android.client;

import android.content.Context;

import com.lanravo.Environment;
import com.lanravo.LocalyticsSessionBase;

public class LanravoLocalyticsSession extends LocalyticsSessionBase {

    public LanravoLocalyticsSession(Context context) {
        super(context, Environment.getInstance(context).getLocalyticsKey());
    }

}
