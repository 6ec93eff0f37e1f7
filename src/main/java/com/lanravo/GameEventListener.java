package com.lanravo;

/** A listener to receive events from the game to handle them. */
public interface GameEventListener {

	/** Called when an event/message posted from the game is received. */
	void onEvent(GameMessage event);

}
