/*
 * Recreates PlayerEntry objects and arrays for Parcelable, going through the package-private
 * constructor whose byte argument is ignored.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerEntryCreator
		implements Parcelable.Creator<com.lanravo.PlayerEntry>
{
	public final PlayerEntry createFromParcel(Parcel parcel)
	{
		return new PlayerEntry(parcel, (byte)0);
	}

	public final PlayerEntry[] newArray(int size)
	{
		return new PlayerEntry[size];
	}
}
