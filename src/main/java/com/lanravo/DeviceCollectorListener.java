/*
 * Reports the end of device data collection to the deposit activity. Success calls
 * onDeviceCollectorFinished, and an error does the same only when its exception is an
 * IllegalStateException. Other errors make no call to the activity, and onCollectorStart does
 * nothing.
 */
package com.lanravo;

import com.kount.devicecollector.DeviceCollector;
import com.lanravo.android.client.ui.DepositActivity;

public final class DeviceCollectorListener
  implements DeviceCollector.StatusListener
{
  private DepositActivity activity;
  
  public DeviceCollectorListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onCollectorError(DeviceCollector.ErrorCode paramErrorCode, Exception paramException)
  {
    if ((paramException instanceof IllegalStateException))
    {
      DepositActivity.onDeviceCollectorFinished(this.activity);
      return;
    }
    DeviceCollector.ErrorCode invalidUrl = DeviceCollector.ErrorCode.INVALID_URL;
  }
  
  @Override
  public final void onCollectorStart() {}
  
  @Override
  public final void onCollectorSuccess()
  {
    DepositActivity.onDeviceCollectorFinished(this.activity);
  }
}
