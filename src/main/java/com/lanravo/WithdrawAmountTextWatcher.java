package com.lanravo;

import android.content.Context;
import android.text.Editable;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Text watcher that formats the withdraw amount as currency and caps it at the
 * available balance.
 */
public final class WithdrawAmountTextWatcher extends CurrencyTextWatcher {
	/** The activity. */
	private WithdrawActivity activity;
	
	/** Whether we're editing. */
	private boolean editing = false;
	
	/** Constructor. */
	public WithdrawAmountTextWatcher(WithdrawActivity activity, Context context, boolean role) {
		// The role argument is ignored; false is always passed up.
		super(context, false);
		this.activity = activity;
	}
	
	/* 
	 * Format the entered text as currency and move the cursor to the end
	 * of the new text.
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		String outputString;
		
		// read the available balance
		String currently = WithdrawActivity.getAvailableText(this.activity).getText().toString();
		// Strips currency signs and grouping, e.g. "$1,234.50" becomes "1234.50".
		currently = currently.replaceAll("[^0-9.]", "");
		
		double balance = 0.0;
		if (!currently.isEmpty()) {
			// A text with more than one dot left over would make this throw.
			balance = Double.valueOf(currently);
		}

		// ignore the text changes made by this watcher itself
		if (!editing) {
			// The replace calls below fire this watcher again; the flag makes those nested calls
			// return at once.
			editing = true;
			
			double val = 0.0;
			String onlyInts = s.toString().replaceAll("\\D", "");
			
			if (onlyInts.length() > 0) {
				// Digits are read as cents, e.g. typing "1234" gives 12.34.
				val = Double.valueOf(onlyInts) / 100d;
			}
			
			// if the value goes to zero, add an empty string otherwise add the new value
			if (val == 0.0) {
				// Zero clears the field instead of showing 0.00.
				outputString = "";
				s.replace(0, s.length(), outputString);
			} else {
				// max the value at the available balance amount
				if (val > balance) {
					// Capped at the balance, e.g. 50.00 typed with 20.00 available becomes 20.00.
					val = balance;
				}
				
				outputString = FormatUtils.formatCurrency(val, false);
				s.replace(0, s.length(), outputString);
		
				// update the text
				WithdrawActivity.getAmountField(this.activity).setText(outputString);
				// Moves the cursor to the end, so each new digit shifts the amount left.
				WithdrawActivity.getAmountField(this.activity).setSelection(
					WithdrawActivity.getAmountField(this.activity).getText().length()
				);
			}
			
			// Cleared only after all changes, so the nested callbacks above are skipped.
			editing = false;
		}
	}
}
