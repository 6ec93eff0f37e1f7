/*
 * Carries the data for aborting a game: a game message of type ABORT_GAME with no further payload,
 * plus the session, current tournament and network task manager that handle it.
 */
package com.lanravo;

import com.lanravo.android.io.NetworkTaskManager;

public final class AbortGameRequest extends GameMessage
{
  public GameSession session;
  public CurrentTournament tournament;
  public NetworkTaskManager taskManager;

  public AbortGameRequest(GameSession paramSession, NetworkTaskManager paramNetworkTaskManager, CurrentTournament paramCurrentTournament)
  {
    super(null, null, MessageType.ABORT_GAME);
    this.session = paramSession;
    this.tournament = paramCurrentTournament;
    this.taskManager = paramNetworkTaskManager;
  }
}
