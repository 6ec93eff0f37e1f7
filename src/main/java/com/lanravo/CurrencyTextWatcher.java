/*
 * Reformats an edit field as a currency amount on every change, reading all typed digits as cents.
 */
package com.lanravo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

public class CurrencyTextWatcher implements TextWatcher {
	
	/**
	 * Guards against re-entry, since replacing the text inside afterTextChanged fires this watcher
	 * again.
	 */
	private boolean updating;
	private boolean withSymbol;
	
	public CurrencyTextWatcher(Context context, boolean withSymbol) {
		this.withSymbol = withSymbol;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (!updating) {
			updating = true;
			String digits = editable.toString().replaceAll("\\D", "");
			// Digits count as cents: "1a234" keeps "1234" and gives 12.34. No digits, or all
			// zeros, give 0, and the field is cleared.
			double fraction = digits.length() > 0 ? Double.valueOf(digits) / 100 : 0.0;
			if (fraction == 0) {
				editable.replace(0, editable.length(), "");
			} else {
				String val = withSymbol ? FormatUtils.formatCurrency(fraction) 
						: FormatUtils.formatCurrency(fraction, withSymbol);
				editable.replace(0, editable.length(), val);
			}
			updating = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no implementation
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no implementation
	}

}
