package com.lanravo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Blanks out an input field if its digits-only form is empty
 *
 */
public final class BlankInputWatcher implements TextWatcher {
	
	private boolean updating;

	@Override
	public final void afterTextChanged(Editable editable) {
		// The replace below calls this method again; the flag stops the nested call.
		if (!updating) {
			updating = true;
			String digits = FormatUtils.digitsOnly(editable.toString());
			// Text with no digits at all, such as a lone symbol, is wiped.
			if (digits.length() == 0) {
				editable.replace(0, editable.length(), "");
			}
			updating = false;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no implementation
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// no implementation
	}

}
