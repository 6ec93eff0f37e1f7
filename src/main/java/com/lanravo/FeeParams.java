/*
 * Parcelable holder for a fee, a fee threshold and a map of extra parameters. writeToParcel packs
 * all three into one Bundle under the keys params, fee and feeThreshold, and the Parcel
 * constructor reads that Bundle back. The keys must therefore match in both places.
 */
package com.lanravo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class FeeParams
  implements Parcelable
{
  public static final Parcelable.Creator<FeeParams> CREATOR = new FeeParamsCreator();
  private double fee;
  private double feeThreshold;
  public HashMap<String, Object> params;
  
  public FeeParams()
  {
    this.params = new HashMap();
  }
  
  public FeeParams(Parcel paramParcel)
  {
    Bundle localBundle = paramParcel.readBundle();
    // The map travels as a Serializable, so every value put in params must be serializable for
    // writeToParcel to succeed.
    this.params = ((HashMap)localBundle.getSerializable("params"));
    this.fee = localBundle.getDouble("fee");
    this.feeThreshold = localBundle.getDouble("feeThreshold");
  }
  
  public final void setFee(double paramDouble)
  {
    this.fee = paramDouble;
  }
  
  public final void setFeeThreshold(double paramDouble)
  {
    this.feeThreshold = paramDouble;
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt)
  {
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("params", this.params);
    localBundle.putDouble("fee", this.fee);
    localBundle.putDouble("feeThreshold", this.feeThreshold);
    paramParcel.writeBundle(localBundle);
  }
}
