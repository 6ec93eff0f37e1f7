/*
 * Runs LanravoClientService through its whole life in one test. The service is created and started
 * through ServiceController, and its binder is registered with the shadow application so that
 * connect can reach it. The session and NetworkTaskManager passed to the connect callback are then
 * used to join a tournament and to dispatch aborts. The location listener count and the
 * CURRENT_TOURNAMENT_STATUS entry in SessionStore are checked before and after destroy, so the
 * steps must run in this order: create, start, bind, request, destroy.
 */
package com.lanravo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.eldezo.Start;
import com.lanravo.AbortGameRequest;
import com.lanravo.ApiClient;
import com.lanravo.ApiResponse;
import com.lanravo.GameSession;
import com.lanravo.SessionStore;
import com.lanravo.android.io.NetworkTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The client service as the system runs it: created and started through Robolectric's
 * ServiceController, bound through LanravoClientService.connect, destroyed. A class of its own,
 * because the SDK's NetworkTaskManager keeps the location manager of the first app it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundClientServiceTest {

    @Test
    public void clientServiceStartedAndBoundHandsOutItsSessionAndOnDestroyClearsListenersAndLocationRequests() throws Exception {
        // Every later call in the test goes through the Application that prepareHost returns.
        Application app = Start.prepareHost();
        Intent intent = new Intent(app, LanravoClientService.class);
        ServiceController<LanravoClientService> service = Robolectric.buildService(LanravoClientService.class, intent).create();
        // onStartCommand is called directly on the created service. START_STICKY tells the system
        // to restart the service after it is killed, without redelivering the intent.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(intent, 0, 1));
        // Without this registration, Robolectric's bindService has no binder to give connect, and
        // the callback never runs.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
        final List<Object> handed = new ArrayList<Object>();
        // The callback receives two values. Keeping them in a list lets the assertions read them
        // by position: index 0 is the session and index 1 is the manager.
        LanravoClientService.connect(app, (session, networkTaskManager) -> {
            handed.add(session);
            handed.add(networkTaskManager);
        });
        // The bind result is delivered through the main looper, so handed stays empty until the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        assertSame(service.get().getLanravoClient(), handed.get(0));
        GameSession session = (GameSession) handed.get(0);
        NetworkTaskManager networkTaskManager = (NetworkTaskManager) handed.get(1);

        // A tournament join waits for a location fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the permission granted and GPS enabled, the join registers one location update
        // listener. Ignored throws the request's answer away.
        networkTaskManager.performRequest(NetworkTaskManager.RequestType.TOURNAMENT_JOIN, new Ignored(),
                new HashMap<String, Object>());
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // An abort reaches the listener the service registered.
        session.getMessageDispatcher().dispatch(new AbortGameRequest(session, networkTaskManager, null));
        // The abort listener sets the status to 2. Removing the entry afterwards means the second
        // dispatch can only show a value if a listener is still registered.
        assertEquals(2, SessionStore.getInstance().get("CURRENT_TOURNAMENT_STATUS"));
        SessionStore.getInstance().remove("CURRENT_TOURNAMENT_STATUS");

        // destroy must remove the location listener and unregister the abort listener. Both are
        // checked just below.
        service.destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
        session.getMessageDispatcher().dispatch(new AbortGameRequest(session, networkTaskManager, null));
        assertNull(SessionStore.getInstance().get("CURRENT_TOURNAMENT_STATUS"));
    }

    /**
     * A callback for requests whose answer the test does not check. Each of its methods has an
     * empty body.
     */
    private static final class Ignored implements ApiClient.ResponseCallback {
        @Override
        public void onResponse(int httpStatus, ApiResponse r) {
        }

        @Override
        public void onSuccess(ApiResponse r) {
        }

        @Override
        public void onFailure(int httpStatus, String body) {
        }
    }
}
