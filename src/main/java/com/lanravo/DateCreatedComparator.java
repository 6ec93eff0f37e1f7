/*
 * Sorts tournament results newest first by dateCreated, because b is compared to a; an element of
 * any other type fails the cast.
 */
package com.lanravo;

import java.util.Comparator;

public final class DateCreatedComparator implements Comparator{ 
	@Override
	public final int compare(Object first, Object last) {
		TournamentResult a = (TournamentResult) first;
		TournamentResult b = (TournamentResult) last;
		return b.dateCreated.compareTo(a.dateCreated);
	}
}
