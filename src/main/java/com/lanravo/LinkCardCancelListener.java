/*
 * Cancel-button handler for the card-linking dialog. It records a Link Card Cancelled analytics
 * event when a session was supplied, hides the keyboard tied to the card entry, and dismisses the
 * dialog.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;

import java.util.Map;

public final class LinkCardCancelListener implements DialogInterface.OnClickListener {
	private GameSession callback;
	private Activity activity;
	private InputMethodManager inputMethodManager;
	private CollapsedCreditCardEntry cardEntry;

	public LinkCardCancelListener(GameSession callback, Activity activity, InputMethodManager inputMethodManager, CollapsedCreditCardEntry cardEntry)
	{
		this.callback = callback;
		this.activity = activity;
		this.inputMethodManager = inputMethodManager;
		this.cardEntry = cardEntry;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The session only gates the event; none of its methods are called, and a null session
		// simply skips tracking.
		if (callback != null) {
			AppUtils.trackEvent((Context) activity, "Link Card Cancelled", (Map) null);
		}
		inputMethodManager.hideSoftInputFromWindow(cardEntry.getWindowToken(), 0);
		// Any exception from dismissing is swallowed, so it never escapes the click handler.
		try {
			paramDialogInterface.dismiss();
		} catch (Exception e){}
	}
}
