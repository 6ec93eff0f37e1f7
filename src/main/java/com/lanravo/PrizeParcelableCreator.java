/*
 * Recreates Prize objects from a parcel through the parcel constructor and supplies typed Prize
 * arrays.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class PrizeParcelableCreator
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
