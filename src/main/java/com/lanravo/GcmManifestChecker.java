package com.lanravo;

import android.Manifest;
import android.content.Context;

/**
 * Checks the manifest entries GCM push needs (the GCM and wake-lock permissions, the app's own
 * C2D_MESSAGE permission, the GCM receiver and intent service) and logs every missing entry.
 */
public final class GcmManifestChecker {

    private GcmManifestChecker() {
    }

    /** Returns true when nothing is missing. */
    public static boolean validate(Context context) {
        String[] permissions = {"com.google.android.c2dm.permission.RECEIVE", Manifest.permission.WAKE_LOCK,
                Manifest.permission.GET_ACCOUNTS, context.getPackageName() + ".permission.C2D_MESSAGE"};
        int missing = ManifestValidator.checkPermissions(context, permissions);
        // Every check runs even after a miss, so one pass reports all missing entries.
        missing += ManifestValidator.checkReceivers(context,
                new String[]{"com.lanravo.android.client.LanravoGCMReceiver"});
        missing += ManifestValidator.checkServices(context, new String[]{"com.lanravo.android.gcm.SGCMIntentService"});
        if (missing == 0) {
            // Only success is logged here; each missing entry is logged where it is found.
            AppUtils.log("LanravoManifest", "Manifest has every entry GCM needs.");
        }
        return missing == 0;
    }
}
