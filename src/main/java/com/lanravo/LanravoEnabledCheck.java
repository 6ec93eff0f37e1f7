/*
 * Two static helpers build and send invite requests. An instance of this class listens to the
 * client service, and once onClientReady fires it sends a CHECK_ENABLED request carrying the
 * device id. The constructor only stores the listener and the context.
 */
package com.lanravo;

import android.content.Context;
import android.os.Handler;

import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server, once the client service is ready, whether Lanravo is enabled for this device.
 */
public class LanravoEnabledCheck implements LanravoClientService.ClientConnectionListener {
    final Lanravo.OnLanravoEnabled enabledListener;
    final Context context;

    /**
     * Wraps the addresses as a JSON array under "emails" and sends an "add" command for the user's
     * username; for example, the list [a, b] becomes the jsonreq value {"emails":["a","b"]}.
     */
    public static int inviteByEmail(NetworkTaskManager netTaskMgr, User user, List<String> emailAddresses, Handler.Callback successHandler, Handler.Callback errorHandler) {
        JSONObject emails = new JSONObject();

        try {
            emails.put("emails", new JSONArray(emailAddresses));
        } catch(Exception e) {
        }

        Map<String,Object> reqParams = new HashMap<String, Object>();
        reqParams.put("cmd", "add");
        reqParams.put("username", user.username);
        reqParams.put("jsonreq", emails.toString());

        return sendInviteRequest(netTaskMgr, reqParams, successHandler, errorHandler);
    }

    /**
     * Sends any parameter map as an INVITE request and returns the int that performRequest gives
     * back. The two handlers are wrapped in a QuietResultRelay rather than passed on directly.
     */
    public static int sendInviteRequest(NetworkTaskManager netTaskMgr,
            Map<String, Object> reqDataMap, Handler.Callback successHandler, Handler.Callback errorHandler) {

        QuietResultRelay emailValidationRelay = new QuietResultRelay(successHandler, errorHandler);

        return netTaskMgr.performRequest(NetworkTaskManager.RequestType.INVITE, emailValidationRelay, reqDataMap);
    }

    public LanravoEnabledCheck(Lanravo.OnLanravoEnabled enabledListener, Context context) {
        this.enabledListener = enabledListener;
        this.context = context;
    }

    @Override
    public final void onClientReady(GameSession e, NetworkTaskManager netTaskMgr) {
        // send the device id from the service event
        Map<String, Object> reqParams = new HashMap<String, Object>();
        // The device id comes from the session passed to onClientReady, so no request is made
        // before the client is ready.
        reqParams.put("deviceId", e.getDeviceId());
        // The reply goes to LanravoEnabledCallback, which reaches enabledListener and context
        // through this object.
        netTaskMgr.performRequest(NetworkTaskManager.RequestType.CHECK_ENABLED, new LanravoEnabledCallback(this), reqParams);
    }
}
