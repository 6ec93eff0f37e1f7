/*
 * Switches the deposit screen to entering a new card, but only when stored payment info has not
 * been applied.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class NewVisaClickListener implements View.OnClickListener {
    private DepositActivity.PaymentTypeViews holder;

    public NewVisaClickListener(DepositActivity.PaymentTypeViews holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (!DepositActivity.isStoredPaymentInfoApplied(holder.activity)) {
            // The view transition runs before the payment mode is set to NEW_VISA. If stored info
            // has been applied, the click is ignored.
            holder.activity.runViewTransition(DepositActivity.ViewTransition.SHOW_NEW_VISA_FROM_DEFAULT);
            holder.activity.setPaymentMode(DepositActivity.PaymentMode.NEW_VISA);
        }
    }
}
