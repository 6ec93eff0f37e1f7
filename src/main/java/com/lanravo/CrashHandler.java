package com.lanravo;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception of the game's main thread with the screen it happened in, then hands
 * it on to the handler that was in place before, so the platform still reports the crash.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String screen;

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        this.screen = activity.getClass().getName();
        // The handler is taken from the main looper's thread, not the calling thread, so the main
        // thread's crashes are chained.
        Thread.UncaughtExceptionHandler mainHandler = activity.getMainLooper().getThread().getUncaughtExceptionHandler();
        // The thread's own handler is its group when none was set; the default handler then
        // decides what happens.
        this.previous = mainHandler instanceof ThreadGroup || mainHandler instanceof CrashHandler
                ? Thread.getDefaultUncaughtExceptionHandler() : mainHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("LanravoCrash", "Uncaught exception in " + thread.getName() + " (" + screen + ")", error);
        // With no earlier or default handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
