/*
 * Rebuilds a Prize from a parcel through its parcel constructor and creates Prize arrays of the
 * requested size.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class PrizeParcelableCreatorB
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new Prize(paramParcel);
  }

  @Override
  public final Object[] newArray(int paramInt) { return new Prize[paramInt]; }
}
