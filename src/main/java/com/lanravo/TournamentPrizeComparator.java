package com.lanravo;

import java.util.Comparator;

final class TournamentPrizeComparator
		implements Comparator<Tournament>
{

	public final int compare(Tournament t1, Tournament t2)
	{
		// Equal prizes compare as 0; higher prize sorts first.
		return Double.compare(t2.prize, t1.prize);
	}
}
