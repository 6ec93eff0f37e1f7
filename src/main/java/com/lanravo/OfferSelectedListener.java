/*
 * Reacts to an offer being selected. It stores the offer as the activity's selected offer,
 * refreshes the three balance texts, passes the offer to the offer tracker, hides the submit
 * overlay and records an analytics event.
 */
package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

import com.lanravo.android.client.ui.DepositActivity;

public final class OfferSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  private DepositActivity activity = null;
  
  public OfferSelectedListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    DepositActivity.setSelectedOffer(this.activity, DepositActivity.getOfferAdapter(this.activity).getOffer(paramInt));
    DepositActivity.AmountViews amountViews = DepositActivity.getAmountViews(this.activity);
    Prize offer = DepositActivity.getSelectedOffer(this.activity);
    // Example: with a balance of 20, amount 10 and bonus 5, the texts read 20 as current, 15 as
    // deposit with bonus and 35 as new balance.
    amountViews.currentBalanceText.setText(FormatUtils.formatCurrency(amountViews.activity.getCurrentUser().balance, false));
    amountViews.depositWithBonusText.setText(FormatUtils.formatCurrency(offer.amount + offer.bonus, false));
    amountViews.newBalanceText.setText(FormatUtils.formatCurrency(offer.bonus + (amountViews.activity.getCurrentUser().balance + offer.amount), false));
    DepositActivity.getOfferTracker(this.activity).setAmountInfo(DepositActivity.getSelectedOffer(this.activity));
    DepositActivity.hideSubmitOverlayNow(this.activity);
    DepositActivity.trackEvent(this.activity, "Deposit - Offer Selected");
  }
  
  /**
   * Clearing the selection keeps the last selected offer and leaves the texts unchanged.
   */
  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
