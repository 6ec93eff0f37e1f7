package com.lanravo;

import android.os.Binder;

import com.lanravo.android.core.LanravoClientService;

/**
 * The binder LanravoClientService returns to the clients bound in this process; it gives them the
 * service itself.
 */
public final class ServiceBinder extends Binder {
    private final LanravoClientService service;

    public ServiceBinder(LanravoClientService service) {
        this.service = service;
    }

    /**
     * Returns the same service object passed in, so callers can use it only within this process.
     */
    public LanravoClientService getService() {
        return service;
    }
}
