/*
 * Wakes one thread waiting on the wait handle's lock; notify must be called while holding that
 * monitor.
 */
package com.lanravo;

final class LockNotifier implements Runnable {
    private AnimationEndWaiter owner;

    LockNotifier(AnimationEndWaiter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (this.owner.outer.lock) {
            this.owner.outer.lock.notify();
        }
    }
}
