package com.lanravo;

import android.app.Activity;

/**
 * One anti-cheat check that runs while the game's activity is in front during a tournament.
 * {@code onActivityStarted} starts or resumes it for the current entry, {@code pause} halts it while
 * the activity is away, {@code stop} ends it with the game.
 */
public abstract class AntiCheatModule {

    /** Set by a module once its check is running; cleared by {@link #stop()}. */
    protected boolean active;

    /** The client object the module belongs to. */
    protected final GameSession lanravoApp;

    private Activity activity;
    private String entryId;

    public AntiCheatModule(GameSession parent) {
        this.lanravoApp = parent;
    }

    /** Whether the module is switched on at all; disabled modules are never started. */
    public abstract boolean isEnabled();

    public boolean isRunning() {
        return active;
    }

    /** The game's activity came to the front for the given tournament entry. */
    public void onActivityStarted(Activity activity, String entryId) {
        // A later start replaces both the activity and the entry.
        this.activity = activity;
        this.entryId = entryId;
    }

    /** The game's activity went away; the module keeps its state so it can resume. */
    public void onActivityStopped(Activity activity, String entryId) {
        // Clears only when it is the activity the module holds, so a late stop from an older
        // activity does not drop a newer one. The entry id is kept.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Halts the check while the game is paused. */
    public void pause(Activity activity, String entryId) {
        // The same as an activity stop: entry and active stay as they were, so the module can
        // resume.
        onActivityStopped(activity, entryId);
    }

    /** Ends the check for good. */
    public void stop() {
        // Unlike a pause, this also drops the entry id and clears active.
        active = false;
        activity = null;
        entryId = null;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The tournament entry being played, or null when the module is not started. */
    protected String getEntryId() {
        return entryId;
    }
}
