/*
 * Dialog button handler that hides the soft keyboard for the given text field's window and then
 * dismisses the dialog, ignoring the entered text.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HideKeyboardDismissListener implements DialogInterface.OnClickListener {
	private InputMethodManager inputMethodManager;
	private EditText editText;

	public HideKeyboardDismissListener(InputMethodManager inputMethodManager, EditText editText)
	{
		this.inputMethodManager = inputMethodManager;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The keyboard is hidden before dismissing, while the field's window token still belongs
		// to a live window.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		paramDialogInterface.dismiss();
	}
}
