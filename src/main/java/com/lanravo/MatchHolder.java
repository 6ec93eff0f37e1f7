package com.lanravo;

/**
 * The tournament entry the game is being played for, from the join until the result or abort.
 */
public final class MatchHolder {

    private static CurrentTournament currentMatch;

    private MatchHolder() {
    }

    public static synchronized void setCurrentMatch(CurrentTournament match) {
        currentMatch = match;
    }

    public static synchronized CurrentTournament getCurrentMatch() {
        return currentMatch;
    }
}
