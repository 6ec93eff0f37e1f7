/*
 * Opens the payment selection. It hides the existing card view, shows the selection view and
 * disables submit until VisaFormHideListener enables it again under its conditions.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class VisaFormShowListener implements View.OnClickListener {
    private DepositActivity.PaymentTypeViews holder;

    public VisaFormShowListener(DepositActivity.PaymentTypeViews holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.visaExistingView.setVisibility(View.GONE);
        DepositActivity.getPaymentSelectView(holder.activity).setVisibility(View.VISIBLE);
        DepositActivity.getSubmitButton(holder.activity).setEnabled(false);
    }
}
