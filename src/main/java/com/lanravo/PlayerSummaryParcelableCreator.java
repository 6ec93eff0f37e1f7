/*
 * Rebuilds PlayerSummary objects from a parcel and supplies typed PlayerSummary arrays for the
 * parcel framework.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerSummaryParcelableCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new PlayerSummary(paramParcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int paramInt) { return new PlayerSummary[paramInt]; }
}
