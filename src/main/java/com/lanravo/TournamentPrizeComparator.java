package com.lanravo;

import java.util.Comparator;

final class TournamentPrizeComparator
		implements Comparator<Tournament>
{

	public final int compare(Tournament t1, Tournament t2)
	{
		// Never returns 0, so equal prizes compare inconsistently; higher prize sorts first.
		return t1.prize - t2.prize > 0.0D ? -1 : 1;
	}
}
