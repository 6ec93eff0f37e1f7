/*
 * Parcel creator that rebuilds FeeParams through its Parcel constructor and makes FeeParams arrays
 * of the requested length.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

final class FeeParamsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new FeeParams(paramParcel);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new FeeParams[paramInt];
  }
}
