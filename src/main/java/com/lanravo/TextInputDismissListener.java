/*
 * Dialog button handler that passes the entered text to the PIN submitter, hides the field's
 * keyboard and dismisses the dialog.
 */
package com.lanravo;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class TextInputDismissListener implements DialogInterface.OnClickListener {
	private PinSubmitter callback;
	private EditText editText;
	private InputMethodManager inputMethodManager;

	public TextInputDismissListener(PinSubmitter callback, EditText editText, InputMethodManager inputMethodManager)
	{
		this.callback = callback;
		this.editText = editText;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// A null submitter still hides the keyboard and dismisses the dialog. The text is passed
		// as typed, so an empty field submits an empty string.
		if (callback != null) {
			callback.submitPin(editText.getText().toString());
		}
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		paramDialogInterface.dismiss();
	}
}
