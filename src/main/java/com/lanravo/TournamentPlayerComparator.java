/*
 * Sorts players by numeric entryId, so "7" precedes "12", and a non-numeric id throws
 * NumberFormatException.
 */
package com.lanravo;

import java.util.Comparator;

final class TournamentPlayerComparator
		implements Comparator<TournamentPlayer>
{

	public final int compare(TournamentPlayer tp1, TournamentPlayer tp2)
	{
		return Integer.parseInt(tp1.entryId) < Integer.parseInt(tp2.entryId) ? -1 : 1;
	}
}
