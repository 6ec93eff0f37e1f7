/*
 * Rebuilds User.Address objects from a Parcel by passing the parcel to the Address constructor,
 * and makes empty arrays of them for Android's Parcelable machinery.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravo.android.core.User;

public final class AddressCreator implements Parcelable.Creator<User.Address> {

    public final User.Address createFromParcel(Parcel parcel) {
        return new User.Address(parcel);
    }

    public final User.Address[] newArray(int size) {
        return new User.Address[size];
    }
}
