package com.lanravo;

/** Kinds of tournaments. Used to distinguish between various types. */
public enum TournamentKind {
    /**
     * Declaration order fixes each ordinal, so reordering changes those values.
     */
    TEMPLATE, INSTANCE, REMATCH_INITIATE, REMATCH_ACCEPT
}
