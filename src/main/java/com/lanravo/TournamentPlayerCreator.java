/*
 * Recreates TournamentPlayer objects and arrays for Parcelable, going through the package-private
 * constructor whose byte argument is ignored.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class TournamentPlayerCreator
		implements Parcelable.Creator<TournamentPlayer>
{
	public final TournamentPlayer createFromParcel(Parcel parcel)
	{
		return new TournamentPlayer(parcel, (byte)0);
	}

	public final TournamentPlayer[] newArray(int size)
	{
		return new TournamentPlayer[size];
	}
}
