/*
 * Handles the result of a deposit submission, and every path first closes the progress dialog.
 * Failures put a "Failure Reason" into the activity's analytics properties before the failure
 * event is tracked. PayPal failures keep the submit overlay and offer a retry through a dialog
 * that cannot be cancelled; nextAttempt is called each time. Other failures hide the overlay and
 * show a dialog chosen by error code. A successful response saves the user, reports revenue and
 * shows the success screen.
 */
package com.lanravo;

import android.app.ProgressDialog;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class DepositSubmitCallback
        implements ApiClient.ResponseCallback
{
    /**
     * Package-visible so the retry and e-mail listeners can call submitDeposit, startActivity and
     * finish on it.
     */
    final DepositActivity activity;
    private ProgressDialog dialog;

    public DepositSubmitCallback(DepositActivity paramDepositActivity, ProgressDialog paramProgressDialog)
    {
        this.activity = paramDepositActivity;
        this.dialog = paramProgressDialog;
    }

    @Override
    public final void onFailure(int paramInt, String paramString)
    {
        // The reason is placed in the analytics properties before trackEvent is called.
        DepositActivity.getAnalyticsProps(this.activity).put("Failure Reason", "Network Error");
        DepositActivity.trackEvent(this.activity, "Deposit Failed");
        try
        {
            this.dialog.dismiss();
        }
        catch (Exception localException) {}
        if (DepositActivity.isUsingPayPal(this.activity))
        {
            // Once getAttemptCount exceeds 0, the dialog shows the PayPal pay key from the request
            // parameters. It offers a retry and an e-mail that carries the pay key, user id and
            // game id.
            if (DepositActivity.getAttemptCount(this.activity) > 0)
            {
                // The PaypalPayKey parameter must be present, since toString is called on it. The
                // message receives the raw value through String.format.
                String payKey = DepositActivity.getDepositRequest(this.activity).params.get("PaypalPayKey").toString();
                String gameId = Environment.getInstance(this.activity).getGameId();
                String userId = this.activity.getCurrentUser().userId;
                DialogBuilder builder = new DialogBuilder(this.activity);
                builder.setTitleText(this.activity.getStringByName("lanravo_i4_paypal_err_dialog_title"));
                builder.setMessageText(String.format(this.activity.getStringByName("lanravo_i4_paypal_err_dialog_msg"), new Object[] { DepositActivity.getDepositRequest(this.activity).params.get("PaypalPayKey") }));
                builder.setNegativeText(this.activity.getStringByName("lanravo_retry"), new PaypalErrorRetryListener(this));
                builder.applyCancelable(false);
                builder.setPositiveText(this.activity.getStringByName("lanravo_i4_paypal_err_dialog_email_button"), new PaypalEmailListener(this, payKey, userId, gameId));
                builder.show();
            }
            else
            {
                // While the count is 0, only a retry button is shown, with the message that
                // getErrorMessage returns for this code.
                DialogBuilder builder = AppUtils.createErrorDialog(this.activity, this.activity.getErrorMessage(paramInt, paramString), paramInt);
                builder.setPositiveText(this.activity.getStringByName("lanravo_retry"), new PayErrorRetryListener(this));
                builder.applyCancelable(false);
                builder.show();
            }
            // Called after either dialog, and the branch above reads getAttemptCount to choose
            // which dialog appears next time.
            DepositActivity.nextAttempt(this.activity);
        }
        else
        {
            DepositActivity.hideSubmitOverlayNow(this.activity);
            // Same 2030 and 2032 codes as at load time, but these dialogs are shown as AppUtils
            // builds them, without the finishing listeners attached there.
            if (paramInt == 2030)
            {
                AppUtils.createInsufficientDialog(this.activity).show();
            }
            else if (paramInt == 2032)
            {
                AppUtils.createDepositLimitDialog(this.activity).show();
            }
            else
            {
                this.activity.showErrorDialog(paramInt, paramString);
            }
        }
    }

    @Override
    public final void onResponse(int paramInt, ApiResponse paramApiResponse)
    {
        try
        {
            this.dialog.dismiss();
        }
        catch (Exception localException) {}
        if (paramApiResponse.success)
        {
            DepositActivity.trackEvent(this.activity, "Deposit Success");
            // amount and bonus default to -1.0 and bonusPoints to -1 when absent. d1 goes to both
            // revenue trackers in USD, and d1, d2 and i go to showDepositSuccess.
            JSONObject result = (JSONObject)paramApiResponse.resultReferences;
            new User(AppUtils.getJsonObject(result, "user")).saveToDatabase(this.activity);
            double d1 = AppUtils.optDouble(result, "amount", -1.0D);
            double d2 = AppUtils.optDouble(result, "bonus", -1.0D);
            int i = AppUtils.optInt(result, "bonusPoints", -1);
            AppUtils.trackRevenue(this.activity, this.activity.getCurrentUser().userId, d1, "USD");
            TrackerHolder.getTracker(this.activity).trackAction("deposit", d1, "USD");
            DepositActivity.showDepositSuccess(this.activity, d1, d2, i);
            return;
        }
        // Here the reason is the activity's message for the response status rather than the fixed
        // network text. The overlay is hidden before handleDepositFailure runs.
        DepositActivity.getAnalyticsProps(this.activity).put("Failure Reason", DepositActivity.errorMessageFor(this.activity, paramApiResponse.status));
        DepositActivity.trackEvent(this.activity, "Deposit Failed");
        DepositActivity.hideSubmitOverlayNow(this.activity);
        DepositActivity.handleDepositFailure(this.activity, paramApiResponse);
    }

    @Override
    public final void onSuccess(ApiResponse paramApiResponse) {}
}
