/*
 * Orders PlayerEntry objects by tournament position, putting null entries and entries without a
 * tournamentPlayer last. For positions 3 and 5, 3 - 5 = -2, so the first entry sorts earlier.
 */
package com.lanravo;

import java.util.Comparator;

final class PlayerEntryComparator
		implements Comparator<com.lanravo.PlayerEntry>
{

	public final int compare(PlayerEntry p1, PlayerEntry p2)
	{
		if ((p1 == null) && (p2 == null)) {
			return 0;
		}
		if (p1 == null) {
			return 1;
		}
		if (p2 == null) {
			return -1;
		}
		if ((p1.tournamentPlayer == null) && (p2.tournamentPlayer == null)) {
			return 0;
		}
		if (p1.tournamentPlayer == null) {
			return 1;
		}
		if (p2.tournamentPlayer == null) {
			return -1;
		}
		// Only players with status 4 are ranked by position; all others sort last
		int pos1 = p1.tournamentPlayer.status == 4 ? p1.tournamentPlayer.position : 2147483647;
		int pos2 = p2.tournamentPlayer.status == 4 ? p2.tournamentPlayer.position : 2147483647;
		return pos1 - pos2;
	}
}
