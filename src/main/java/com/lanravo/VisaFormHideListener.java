/*
 * Returns from the payment selection to the existing card view and enables submit. It does this
 * only when there is new payment info or stored payment info has been applied.
 * VisaFormShowListener reverses the same three steps.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class VisaFormHideListener implements View.OnClickListener {
    private DepositActivity.PaymentTypeViews holder;

    public VisaFormHideListener(DepositActivity.PaymentTypeViews holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (DepositActivity.isNewPaymentInfo(holder.activity) || DepositActivity.isStoredPaymentInfoApplied(holder.activity)) {
            DepositActivity.getPaymentSelectView(holder.activity).setVisibility(View.GONE);
            holder.visaExistingView.setVisibility(View.VISIBLE);
            DepositActivity.getSubmitButton(holder.activity).setEnabled(true);
        }
    }
}
