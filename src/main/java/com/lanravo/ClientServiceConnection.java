package com.lanravo;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanravo.android.core.LanravoClientService;

/**
 * The connection made by {@code LanravoClientService.connect}: once bound, it hands the service's
 * client object and network task manager to the listener, once.
 * <p>
 * The binding is kept (it is made on the application context), so the service and the state it
 * holds, such as registered game message listeners, stay alive for the messages the listener queues.
 */
public final class ClientServiceConnection implements ServiceConnection {
    private LanravoClientService.ClientConnectionListener listener;
    private final Context context;

    public ClientServiceConnection(LanravoClientService.ClientConnectionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the service to return a ServiceBinder; any other binder throws
        // ClassCastException.
        LanravoClientService service = ((ServiceBinder) binder).getService();
        LanravoClientService.ClientConnectionListener pending = listener;
        // Dropped so that a later reconnection does not call it again and the binding holds no activity.
        listener = null;
        if (pending != null) {
            // Runs on the main thread, where the platform delivers onServiceConnected.
            pending.onClientReady(service.getLanravoClient(), service.getNetworkTaskManager());
        } else {
            // A later onServiceConnected, after the service was restarted, only logs.
            AppUtils.log("ClientServiceConnection", "Service reconnected in " + context.getPackageName());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing to release: the listener has been answered already.
    }
}
