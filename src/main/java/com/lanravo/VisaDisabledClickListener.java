/*
 * Handles a card payment option. When the gallery is disabled, it shows a dialog built from the
 * visa-disabled title and message strings. Otherwise, if shouldRefreshData is true, it moves to
 * new-card entry and sets the payment mode to NEW_VISA.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class VisaDisabledClickListener implements View.OnClickListener {
    private DepositActivity.PaymentTypeViews holder;

    public VisaDisabledClickListener(DepositActivity.PaymentTypeViews holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (!DepositActivity.isGalleryEnabled(holder.activity)) {
            DialogBuilder dialog = new DialogBuilder(holder.activity);
            dialog.setTitleText(holder.activity.getStringByName("lanravo_i4_visa_disabled_title"));
            dialog.setMessageText(holder.activity.getStringByName("lanravo_i4_visa_disabled_msg"));
            dialog.show();
        } else if (holder.activity.shouldRefreshData()) {
            holder.activity.runViewTransition(DepositActivity.ViewTransition.SHOW_NEW_VISA_FROM_DEFAULT);
            holder.activity.setPaymentMode(DepositActivity.PaymentMode.NEW_VISA);
        }
    }
}
