package com.lanravo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An internal dispatcher of GameMessage events. Maintains a list of listeners for each type of
 * GameMessage and fires events to them.
 */
public final class GameEventDispatcher implements GameSession.CacheClearable {
	/**
	 * Keyed by MessageType ordinal, and each list keeps registration order.
	 */
	private Map<Integer, List<GameEventListener>> listeners;

	public GameEventDispatcher() {
		listeners = new HashMap<Integer, List<GameEventListener>>(2);
	}

	/** Adds listeners for a certain type of event. */
	public final void registerListener(GameEventListener listener, GameMessage.MessageType type) {
		Integer index = type.ordinal();
		List<GameEventListener> list = listeners.get(index);
		if (list == null) {
			list = new ArrayList<GameEventListener>(1);
		}
		list.add(listener);
		listeners.put(index, list);
	}

	/** Distributes events to appropriate listeners. */
	public final void dispatch(GameMessage event) {
		Integer index = event.type.ordinal();
		List<GameEventListener> list = listeners.get(index);
		// Only a type that was never registered warns. After clearCache the list is empty, so
		// dispatch fires nothing and logs no warning.
		if (list == null) {
			AppUtils.logWarning("GameEventDispatcher", "Firing event without listener registered.");
			return;
		}
		Iterator<GameEventListener> itr = list.iterator();
		if (event.type == GameMessage.MessageType.START_GAME) {
			// Timing begins before any START_GAME listener runs.
			AppUtils.beginTiming();
		}
		while (itr.hasNext()) {
			GameEventListener listener = itr.next();
			listener.onEvent(event);
			AppUtils.log("GameEventDispatcher",
					"Firing " + event.type.toString() + " game event.");
		}
	}

	/** Removes all the registered listeners added to this dispatcher. */
	@Override
	public final void clearCache() {
		// Lists are emptied but their keys stay, so listeners can register again afterwards.
		Iterator<Integer> itr = listeners.keySet().iterator();
		while (itr.hasNext()) {
			List<GameEventListener> list = listeners.get(itr.next());
			list.clear();
		}
	}
}
