/*
 * Sorts tournament results most recently updated first, because b's lastUpdated is compared to
 * a's; any other type fails the cast.
 */
package com.lanravo;

import java.util.Comparator;

public final class LastUpdatedComparator implements Comparator{ 
	@Override
	public final int compare(Object first, Object last) {
		TournamentResult a = (TournamentResult) first;
		TournamentResult b = (TournamentResult) last;
		return b.lastUpdated.compareTo(a.lastUpdated);
	}
}
