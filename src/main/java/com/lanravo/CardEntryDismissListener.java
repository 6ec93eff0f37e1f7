/*
 * Dialog button handler that passes the dialog and the collapsed card entry's data to the card
 * linker, then hides the soft keyboard tied to the entry's window.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

public final class CardEntryDismissListener implements DialogInterface.OnClickListener {
	private CreditCardLinker callback;
	private CollapsedCreditCardEntry cardEntry;
	private InputMethodManager inputMethodManager;

	public CardEntryDismissListener(CreditCardLinker callback, CollapsedCreditCardEntry cardEntry, InputMethodManager inputMethodManager)
	{
		this.callback = callback;
		this.cardEntry = cardEntry;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// With a null linker no card is linked, yet the keyboard is still hidden; this handler
		// never dismisses the dialog itself.
		if (callback != null) {
			callback.linkCard(paramDialogInterface, cardEntry.getEntryData());
		}
		inputMethodManager.hideSoftInputFromWindow(cardEntry.getWindowToken(), 0);
	}
}
