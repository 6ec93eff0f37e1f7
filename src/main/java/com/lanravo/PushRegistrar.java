package com.lanravo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the device's GCM registration: the registration id kept for GCM is dropped and the
 * unregister request is sent to the Google services framework, which confirms it to the app's
 * GCM receiver (and so to SGCMIntentService.onUnregistered).
 */
public final class PushRegistrar {

    private PushRegistrar() {
    }

    public static void unregister(Context context) {
        // The stored id is dropped before the request is sent, so it is gone even when the service
        // cannot be started.
        context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
                .remove("regId").commit();
        Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            AppUtils.logWarning("PushRegistrar", "GCM unregister not started: " + e.getMessage());
        }
    }
}
