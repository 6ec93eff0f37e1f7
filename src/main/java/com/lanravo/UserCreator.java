/*
 * Rebuilds a User from a parcel through User's parcel constructor, and makes User arrays of the
 * requested size.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravo.android.core.User;

public final class UserCreator implements Parcelable.Creator<User> {

    public final User createFromParcel(Parcel parcel) {
        return new User(parcel);
    }

    public final User[] newArray(int size) {
        return new User[size];
    }
}
