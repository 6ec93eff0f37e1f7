/*
 * A click focuses the deposit screen's card number field, places the cursor after its last
 * character and shows the keyboard for that field.
 */
package com.lanravo;

import android.view.View;
import android.widget.EditText;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositAmountFocusListener implements View.OnClickListener {
	private DepositActivity activity;
	
	public DepositAmountFocusListener(DepositActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		EditText card = DepositActivity.getCardEntry(activity).getCardNumberField();
		card.requestFocus();
		// Setting the selection to the text length, for example 12 for a 12-digit entry, puts the
		// cursor after the last digit.
		card.setSelection(card.getText().length());
		DepositActivity.focusAndShowKeyboard(activity, card);			
	}
}
