/*
 * Sorts tournaments by ascending prizePoints, so 500 comes before 3750.
 */
package com.lanravo;

import java.util.Comparator;

final class TournamentPointsComparator
		implements Comparator<Tournament> {

	public final int compare(Tournament t1, Tournament t2) {
		return t1.prizePoints - t2.prizePoints;
	}

}
