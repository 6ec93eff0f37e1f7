/*
 * Reacts to the client service becoming ready once the device has left GCM. onClientReady sends a
 * DEVICE_NOTIFICATION_UNREGISTER request carrying the stored GCM_TOKEN and passes itself as that
 * request's callback. The server's answer comes back to onResponse, which removes the token from
 * PreferenceStore only when the response reports success; refusals and transport failures are
 * logged and keep the token.
 */
package com.lanravo;

import android.content.Context;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.gcm.SGCMIntentService;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Once the device is unregistered from GCM, tells the server to stop sending it notifications
 * and, when the server has confirmed, forgets the stored GCM token.
 */
public final class GcmUnregisterCallback implements LanravoClientService.ClientConnectionListener,
        ApiClient.ResponseCallback {

    private final Context context;

    public GcmUnregisterCallback(SGCMIntentService service) {
        // Only the application context is kept; the service itself is not held.
        this.context = service.getApplicationContext();
    }

    @Override
    public void onClientReady(GameSession lanravoClient, NetworkTaskManager networkTaskManager) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("format", "json");
        params.put("notificationService", "gcm");
        // With no stored token, an empty string is sent.
        params.put("notificationToken", PreferenceStore.getInstance(context).getString("GCM_TOKEN", ""));
        networkTaskManager.performRequest(NetworkTaskManager.RequestType.DEVICE_NOTIFICATION_UNREGISTER,
                this, params);
    }

    @Override
    public void onResponse(int httpStatus, ApiResponse response) {
        // A refused request keeps the token in place.
        if (response.success) {
            PreferenceStore.getInstance(context).remove("GCM_TOKEN");
        } else {
            AppUtils.logWarning("GcmUnregisterCallback", "unregister refused: " + response.message);
        }
    }

    /**
     * Left empty; the token is only removed in onResponse.
     */
    @Override
    public void onSuccess(ApiResponse response) {
    }

    @Override
    public void onFailure(int httpStatus, String body) {
        AppUtils.logWarning("GcmUnregisterCallback", "unregister failed (" + httpStatus + "): " + body);
    }
}
