/*
 * Orders tournaments by ascending guidedSortPriority, so 1 comes before 5.
 */
package com.lanravo;

import java.util.Comparator;

final class TournamentSortComparator implements Comparator<Tournament>
{
	public final int compare(Tournament t1, Tournament t2)
	{
		return t1.guidedSortPriority - t2.guidedSortPriority;
	}
}
