package com.lanravo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server, once a minute while the game's activity is in front, that the player is still
 * playing the tournament entry (request HEARTBEAT).
 */
public final class HeartbeatModule extends AntiCheatModule {

    /**
     * 60000 ms is one minute between beats.
     */
    static final long INTERVAL_MILLIS = 60000L;

    /** Set by ClientServiceListener once the client service is bound. */
    NetworkTaskManager taskManager;

    /**
     * On the main looper, so the posting and removing of beats all happen on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
            // Each beat schedules the next, so beats go on until removeCallbacks; the first one is
            // sent as soon as the activity starts.
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public HeartbeatModule(GameSession parent) {
        super(parent);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void onActivityStarted(Activity activity, String entryId) {
        super.onActivityStarted(activity, entryId);
        active = true;
        // The client service is connected only until a task manager has been set.
        if (taskManager == null) {
            LanravoClientService.connect(lanravoApp.getContext(), new ClientServiceListener(this));
        }
        // Removing first means a repeated start never runs two beat chains at once, which would
        // double the rate.
        handler.removeCallbacks(beat);
        handler.post(beat);
    }

    @Override
    public final void onActivityStopped(Activity activity, String entryId) {
        super.onActivityStopped(activity, entryId);
        // No heartbeats are sent while the game's activity is not started.
        handler.removeCallbacks(beat);
    }

    @Override
    public final void stop() {
        super.stop();
        handler.removeCallbacks(beat);
    }

    private void sendHeartbeat() {
        String entryId = getEntryId();
        // Until the service is bound there is nobody to send through; the next beat tries again.
        if (taskManager == null || entryId == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entryId", entryId);
        params.put("format", "json");
        taskManager.performRequest(NetworkTaskManager.RequestType.HEARTBEAT, new QuietResultRelay(null, null), params);
    }
}
