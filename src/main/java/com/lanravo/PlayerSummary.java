/*
 * Player record with an id, a name and a nickname that can be sorted, compared and sent through a
 * Parcel. Ordering uses the lowercased name, while equality and hashing use only the id. The
 * Parcel carries the three strings in a fixed order that writing and reading share.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public final class PlayerSummary implements Parcelable, Comparable {
    public String id;
    public String name;
    public String nickname;

    /** {@inheritDoc} */
    @Override
    public final int compareTo(Object obj) {
        PlayerSummary other = (PlayerSummary) obj;
        if (other == null) {
            // A null argument compares as equal instead of throwing.
            return 0;
        } else {
            // Lowercasing with Locale.US makes the order independent of the device locale; "alice"
            // and "Bob" compare as "alice" and "bob", so alice sorts first.
            return this.name.toLowerCase(Locale.US).compareTo(other.name.toLowerCase(Locale.US));
        }
    }

    public PlayerSummary() {};

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PlayerSummary)) {
            return false;
        }
        PlayerSummary member = (PlayerSummary) obj;
        // Two summaries with the same id but different names are equal and hash alike.
        return this.id.equals(member.id);
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return this.name;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order of id, name and nickname must match the reads in the private constructor, or
        // the fields come back swapped.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nickname);
    }

    public static final Parcelable.Creator<PlayerSummary> CREATOR = new PlayerSummaryParcelableCreator();

    // used by ZParcelableCreator to reach the private constructor
    PlayerSummary(Parcel p, byte unused) {
        this(p);
    }

    private PlayerSummary(Parcel p) {
        this.id = p.readString();
        this.name = p.readString();
        this.nickname = p.readString();
    }
}
