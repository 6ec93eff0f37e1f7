/*
 * Recreates TournamentPrize objects and arrays for Parcelable, going through the package-private
 * constructor whose byte argument is ignored.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class PrizeCreator implements Parcelable.Creator<TournamentPrize>
{
	public final TournamentPrize createFromParcel(Parcel parcel)
	{
		return new TournamentPrize(parcel, (byte)0);
	}

	public final TournamentPrize[] newArray(int size)
	{
		return new TournamentPrize[size];
	}
}
