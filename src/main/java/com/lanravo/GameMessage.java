/*
 * Carries only a message type; the constructor accepts two more arguments but does not keep them.
 */
package com.lanravo;

public class GameMessage {
    public final MessageType type;

    public enum MessageType {
        JOIN_GAME,
        LEAVE_GAME,
        START_GAME,
        ABORT_GAME,
        REPORT_GAME,
        TOURNAMENT_RESULT,
        DEPOSIT,
        WITHDRAW,
        LOGIN,
        CREATE_ACCOUNT,
        SUCCESS,
        ERROR
    }

    public GameMessage(Object obj, String str, MessageType messageType) {
        this.type = messageType;
    }
}
