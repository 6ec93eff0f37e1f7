/*
 * Handles the response that loads the deposit screen. It reads the saved user, the offer list,
 * payment-method switches, the PayPal configuration, the stored card, device-data settings and an
 * optional server warning dialog. Every path first hides the action-bar progress indicator.
 * Failures with codes 2030 and 2032 get their own dialogs, whose listeners finish the activity;
 * other failures and unsuccessful responses go to the activity's handleError.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.util.Log;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.core.User;

import org.json.JSONException;
import org.json.JSONObject;

public final class DepositLoadCallback
        implements ApiClient.ResponseCallback
{
    /**
     * Package-visible so the error and warning listeners built here can finish the activity or
     * reload its offers.
     */
    final DepositActivity activity;

    public DepositLoadCallback(DepositActivity paramDepositActivity)
    {
        this.activity = paramDepositActivity;
    }

    @Override
    public final void onFailure(int paramInt, String paramString)
    {
        this.activity.getActionBarHelper().hideProgress();
        // Code 2030 opens the dialog from createInsufficientDialog. Cancelling it or pressing its
        // negative button finishes the activity, so no half-loaded deposit form is left behind.
        if (paramInt == 2030)
        {
            DialogBuilder dialog = AppUtils.createInsufficientDialog(this.activity);
            dialog.setOnCancelListener(new DepositErrorCancelListener(this));
            dialog.setNegativeText(ResourceIds.getString(this.activity, "lanravo_i4_cancel"), new DepositErrorOkListener(this));
            dialog.show();
            return;
        }
        // Code 2032 uses the deposit-limit dialog, with the same finish-on-cancel and
        // finish-on-negative behaviour through its own pair of listeners.
        if (paramInt == 2032)
        {
            DialogBuilder dialog = AppUtils.createDepositLimitDialog(this.activity);
            dialog.setOnCancelListener(new DepositServerErrorCancelListener(this));
            dialog.setNegativeText(ResourceIds.getString(this.activity, "lanravo_i4_cancel"), new DepositServerErrorOkListener(this));
            dialog.show();
            return;
        }
        // The third argument is true here and false on the response paths below; its effect is
        // decided inside handleError.
        this.activity.handleError(paramInt, paramString, true);
    }

    @Override
    public final void onResponse(int paramInt, ApiResponse paramApiResponse)
    {
        this.activity.getActionBarHelper().hideProgress();
        if (paramApiResponse.success)
        {
            Log.d("DepositActivity", "Finished loading Deposit Offers");
            JSONObject result = (JSONObject)paramApiResponse.resultReferences;
            // A null result skips all parsing below, including the warning dialog, and reports no
            // error.
            if (result != null)
            {
                // The user object from the response is saved to the database before anything else
                // is read.
                JSONObject user = AppUtils.getJsonObject(result, "user");
                new User(user).saveToDatabase(this.activity);
                // Offers are parsed into the activity's own list; the list is checked for
                // emptiness further down.
                DepositActivity.parseOffers(DepositActivity.getOffers(this.activity), AppUtils.getJsonArray(result, "offers"));
                JSONObject paymentMethods = AppUtils.getJsonObject(result, "paymentMethods");
                JSONObject paypal = AppUtils.getJsonObject(paymentMethods, "paypal");
                JSONObject visa = AppUtils.getJsonObject(paymentMethods, "visa");
                // The paypal flag feeds setPayPalEnabled and the visa flag feeds
                // setGalleryEnabled; a missing enabled key counts as true.
                if (paypal != null) {
                    DepositActivity.setPayPalEnabled(this.activity, paypal.optBoolean("enabled", true));
                }
                if (visa != null) {
                    DepositActivity.setGalleryEnabled(this.activity, visa.optBoolean("enabled", true));
                }
                JSONObject paypalInfo = AppUtils.getJsonObject(result, "paypalInfo");
                // A new PayPalConfig parses paypalInfo, which may be absent. Whatever parse
                // returns, possibly null, becomes the stored configuration, and the null checks
                // below rely on that.
                DepositActivity.setPaypalConfig(this.activity, this.activity.new PayPalConfig((byte) 0).parse(paypalInfo));
                // The payment request is passed on only when a paypal configuration was parsed.
                if (DepositActivity.getPaypalConfig(this.activity) != null) {
                    DepositActivity.getOfferTracker(this.activity).setPaymentConfig(DepositActivity.getPaypalConfig(this.activity).paymentRequest);
                }
                // The stored paypal configuration is applied only when the paypal.use_mpl property
                // is false; with no configuration, PayPal is turned off.
                if (!ClientProperties.getBoolean("paypal.use_mpl"))
                {
                    if (DepositActivity.getPaypalConfig(this.activity) != null) {
                        DepositActivity.startPayPalService(this.activity, DepositActivity.getPaypalConfig(this.activity));
                    } else {
                        DepositActivity.setPayPalEnabled(this.activity, false);
                    }
                }
                // The stored payment info is always replaced, even when storedPaymentInfo is
                // missing. It is applied to the form only when onFile is set and the visa-driven
                // gallery flag is on.
                JSONObject storedPaymentInfo = AppUtils.getJsonObject(result, "storedPaymentInfo");
                DepositActivity.setStoredPaymentInfo(this.activity, new CardInfo(storedPaymentInfo));
                if ((DepositActivity.getStoredPaymentInfo(this.activity).onFile) && (DepositActivity.isGalleryEnabled(this.activity))) {
                    DepositActivity.applyStoredPaymentInfo(this.activity, DepositActivity.getStoredPaymentInfo(this.activity));
                }
                // With no offers nothing can be deposited, so an empty list is reported as status
                // 500 "Server Error".
                if (DepositActivity.getOffers(this.activity).isEmpty())
                {
                    this.activity.handleError(500, "Server Error", false);
                }
                else
                {
                    // The env keys u, m and s become the collector URL, merchant id and session
                    // id, with absent keys set to null. If env itself is missing, the earlier
                    // values stay.
                    JSONObject env = AppUtils.getJsonObject(result, "env");
                    if (env != null)
                    {
                        DepositActivity.setCollectorUrl(this.activity, AppUtils.optString(env, "u", null));
                        DepositActivity.setMerchantId(this.activity, AppUtils.optString(env, "m", null));
                        DepositActivity.setSessionId(this.activity, AppUtils.optString(env, "s", null));
                    }
                    // Device data collection starts only when both the collector URL and the
                    // merchant id are set; the session id is not checked. clearRetryPending runs
                    // on both branches.
                    if ((DepositActivity.getCollectorUrl(this.activity) != null) && (DepositActivity.getMerchantId(this.activity) != null))
                    {
                        this.activity.clearRetryPending();
                        DepositActivity.collectDeviceData(this.activity);
                    }
                    else
                    {
                        this.activity.clearRetryPending();
                    }
                }
                // The warning dialog check runs after either offer branch, so a warning is shown
                // even when the offer list was empty.
                try
                {
                    if (result.has("warningDialog"))
                    {
                        // If reading warningDialog throws JSONException, the dialog is skipped
                        // without any message.
                        DialogConfig config = new DialogConfig(result.getJSONObject("warningDialog"));
                        config.listener = new WarningDialogListener(this);
                        ButtonDialogBuilder builder = config.createDialog(this.activity);
                        // The dialog is not cancelable, so it closes only through a button, whose
                        // WarningDialogListener dismisses it and reloads the offers.
                        builder.applyCancelable(false);
                        AlertDialog alertDialog = builder.show();
                        // Each button gets the shown dialog, the activity and the task manager
                        // only after show() returns, because the AlertDialog exists only from then
                        // on.
                        for (DialogButton button : config.buttons)
                        {
                            button.alertDialog = alertDialog;
                            button.activity = this.activity;
                            button.taskManager = this.activity.getNetworkTaskManager();
                        }
                    }
                }
                catch (JSONException localJSONException) {}
            }
        }
        else
        {
            // An unsuccessful response uses its own status and message, with false as the third
            // argument.
            this.activity.handleError(paramApiResponse.status, paramApiResponse.message, false);
        }
    }

    @Override
    public final void onSuccess(ApiResponse paramApiResponse) {}
}
