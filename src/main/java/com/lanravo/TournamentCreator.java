/*
 * Recreates Tournament objects and arrays for Parcelable, going through the package-private
 * constructor whose byte argument is ignored.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class TournamentCreator
		implements Parcelable.Creator<Tournament> {
	public final Tournament createFromParcel(Parcel parcel) {
		return new Tournament(parcel, (byte) 0);
	}

	public final Tournament[] newArray(int size) {
		return new Tournament[size];
	}
}
