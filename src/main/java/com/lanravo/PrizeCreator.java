package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class PrizeCreator implements Parcelable.Creator<Prize2>
{
	public final Prize2 createFromParcel(Parcel parcel)
	{
		// Goes through the package constructor since the Parcel one is private.
		return new Prize2(parcel, (byte)0);
	}

	public final Prize2[] newArray(int size)
	{
		return new Prize2[size];
	}
}
