/*
 * Describes one button of a JSON-defined dialog, together with a set of prebuilt click listeners.
 * Each listener holds this button and reads its activity, alertDialog and dialog fields only when
 * clicked, so those fields must be set before the dialog is shown. The JSON constructor sets none
 * of them; DialogConfig.createDialog fills in dialog.
 */
package com.lanravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lanravo.android.io.NetworkTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogButton
{
  public ButtonAction action;
  public String label;
  public DialogConfig dialog;
  public String dialogResource;
  public Activity activity;
  public AlertDialog alertDialog;
  public NetworkTaskManager taskManager;
  /**
   * These are created in field initializers, so each button gets its own listener set bound to
   * this instance.
   */
  public View.OnClickListener createAccountClick = new CreateAccountClickListener(this);
  public View.OnClickListener wifiSettingsClick = new WifiSettingsClickListener(this);
  public View.OnClickListener gpsSettingsClick = new GpsSettingsClickListener(this);
  public View.OnClickListener locationSettingsClick = new LocationSettingsClickListener(this);
  public View.OnClickListener networkLocationClick = new NetworkLocationClickListener(this);
  public View.OnClickListener mockLocationClick = new MockLocationClickListener(this);
  public View.OnClickListener cancelClick = new CancelClickListener(this);
  public View.OnClickListener addFundsClick = new AddFundsClickListener(this);
  public View.OnClickListener listenerClick = new ListenerClickListener(this);
  public View.OnClickListener finishClick = new FinishClickListener(this);
  public View.OnClickListener refreshClick = new RefreshClickListener(this);

  /**
   * An unknown action name leaves action null; the remaining fields are still read.
   */
  public DialogButton(JSONObject paramJSONObject)
  {
    // A JSONException ends parsing at that point and leaves any later fields null.
    try
    {
      if (paramJSONObject.has("action")) {
        try {
          this.action = ButtonAction.valueOf(paramJSONObject.getString("action"));
        } catch (IllegalArgumentException localIllegalArgumentException) {
          localIllegalArgumentException.printStackTrace();
        }
      }
      if (paramJSONObject.has("label")) {
        this.label = paramJSONObject.getString("label");
      }
      if (paramJSONObject.has("dialogResource")) {
        this.dialogResource = paramJSONObject.getString("dialogResource");
      }
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  /**
   * Names are matched by valueOf, so the JSON action must equal one of these names exactly,
   * including case; "cancel" would leave action null.
   */
  public static enum ButtonAction
  {
    CREATE_ACCOUNT, BILLING, WIFI_NOT_CONNECTED, NETWORK_LOCATION_DISABLED, GPS_DISABLED, LOCATION_SERVICES_DISABLED, MOCK_LOCATION, ADD_FUNDS, TRY_AGAIN, CANCEL, FINISH;
  }
}
