package com.lanravo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The SDK's client object for one process: made by LanravoClientService and handed to every
 * {@code ClientConnectionListener}. It carries the device id, the game message dispatcher with its
 * queues, the anti-cheat modules and what has to be cleared when the service goes away.
 * <p>
 * Game messages are always dispatched on the main thread, because their listeners open screens.
 */
public class GameSession {

    /** Something holding cached state that is dropped when the client service stops. */
    public interface CacheClearable {
        void clearCache();
    }

    private final Context context;
    /**
     * Created on the main looper, so anything posted through it runs on the main thread whichever
     * thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GameEventDispatcher messageDispatcher = new GameEventDispatcher();
    private final Queue<GameMessage> requestQueue = new ConcurrentLinkedQueue<GameMessage>();
    private final RequestProcessor requestProcessor = new RequestProcessor();
    private final TaskQueue taskQueue = new TaskQueue();
    private final GameController gameController = new GameController();
    private AntiCheatManager antiCheatManager;

    /** Cleared in this order by LanravoClientService.onDestroy. */
    public final List<CacheClearable> cacheClearables = new ArrayList<CacheClearable>();

    public GameSession(Context context) {
        this.context = context;
        // The dispatcher is cleared before the response cache, because clearables run in list
        // order.
        cacheClearables.add(messageDispatcher);
        cacheClearables.add(new ApiClient.ResponseCache());
    }

    public Context getContext() {
        return context;
    }

    /** The id the device was registered under, or the device's Android id while that is not known yet. */
    public String getDeviceId() {
        String deviceId = DeviceIdLoader.getDeviceId();
        // An empty id counts as unknown, the same as null.
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Environment.getInstance(context).getDeviceId();
        }
        return deviceId;
    }

    /** The context whose stored credentials (user id, session and remembered tokens) belong to the signed-in account. */
    public Context getAccount() {
        // Falls back to the given context when it has no application context, so a context is
        // always returned.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public GameEventDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    /** Messages waiting for {@link RequestProcessor#start()}, such as a score report. */
    public Queue<GameMessage> getRequestQueue() {
        return requestQueue;
    }

    public RequestProcessor getRequestProcessor() {
        return requestProcessor;
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public GameController getGameController() {
        return gameController;
    }

    /** Made on first use, from the main thread, as the modules post their checks to its looper. */
    public synchronized AntiCheatManager getAntiCheatManager() {
        if (antiCheatManager == null) {
            antiCheatManager = new AntiCheatManager(this);
        }
        return antiCheatManager;
    }

    private void runOnMainThread(Runnable task) {
        // On the main thread the task runs at once, ahead of anything already posted, whereas
        // TaskQueue always waits its turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Dispatches everything in the request queue, in the order it was added. */
    public final class RequestProcessor {
        public void start() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GameMessage message;
                    // The queue is drained until it is empty, so messages added while it drains
                    // are dispatched in the same run.
                    while ((message = requestQueue.poll()) != null) {
                        messageDispatcher.dispatch(message);
                    }
                }
            });
        }
    }

    /** Dispatches each message on the main thread after what is already posted there. */
    public final class TaskQueue {
        public void enqueue(final GameMessage message) {
            // This always posts, even from the main thread, so dispatch never runs inside the
            // caller's own call.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageDispatcher.dispatch(message);
                }
            });
        }
    }

    /** Ends the running game on the SDK's side: its pending reports are dropped and its anti-cheat modules stop. */
    public final class GameController {
        public void stop() {
            // The queue is cleared at once on the calling thread, so a start() that is already
            // posted finds nothing to dispatch.
            requestQueue.clear();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // This creates the manager if none exists yet.
                    for (AntiCheatModule module : getAntiCheatManager().modules.values()) {
                        // Only running modules are stopped, so stop() is never called on a module
                        // that is already stopped.
                        if (module.isRunning()) {
                            module.stop();
                        }
                    }
                }
            });
        }
    }
}
