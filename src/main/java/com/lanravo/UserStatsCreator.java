/*
 * Recreates UserStats objects and arrays for Parcelable, going through the package-private
 * constructor whose byte argument is ignored.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class UserStatsCreator implements Parcelable.Creator<UserStats> {
    
	public final UserStats createFromParcel(Parcel parcel) {
        return new UserStats(parcel, (byte) 0);
    }

    public final UserStats[] newArray(int size) {
        return new UserStats[size];
    }
}
