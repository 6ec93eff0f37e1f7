package com.lanravo;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

/**
 * Runs once the collapsed card entry reports a complete card, switching the deposit screen from
 * new-card entry back to its default view.
 */
public final class DepositVisaEntryListener implements CollapsedCreditCardEntry.EntryEventListener {
	private DepositActivity activity;
	
	public DepositVisaEntryListener(DepositActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onComplete() {
		// hide the keyboard and move the focus to the submit button
		DepositActivity.hideKeyboard(activity, DepositActivity.getCardEntry(activity).getCardNumberField());
		DepositActivity.hideSubmitOverlayNow(activity);
		// Focusable-in-touch-mode must be set first, or requestFocus on a button is ignored in
		// touch mode.
		DepositActivity.getSubmitButton(activity).setFocusableInTouchMode(true);
		DepositActivity.getSubmitButton(activity).requestFocus();
		
		// show the masked card number
		DepositActivity.showMaskedCard(activity, DepositActivity.getCardEntry(activity).getLastFour());
		// Marks the payment details as newly entered rather than stored, so the submit path can
		// skip the stored-payment PIN check.
		DepositActivity.setNewPaymentInfo(activity, true);
		
		// show the default state of the view
		activity.runViewTransition(DepositActivity.ViewTransition.SHOW_DEFAULT_FROM_NEW_VISA);
		
		// set the new payment mode
		activity.setPaymentMode(DepositActivity.PaymentMode.DEFAULT);

		DepositActivity.trackEvent(activity, "Deposit - Completed Visa Card Entry");
	}
}
