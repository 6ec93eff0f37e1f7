package com.lanravo;

/**
 * The monitor a thread waits on until a transition animation has ended. AnimationEndWaiter
 * notifies it shortly after the end frame.
 */
final class WaitHandle {
    /**
     * Waiters and the notifier must both synchronize on this object for wait and notify to work.
     */
    final Object lock = new Object();
}
