/*
 * Treats the keyboard's Go action in the account form as a submit by asking upgradeAction to
 * dismiss the form dialog. It returns false so the IME's default handling still runs.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener
{
	private CreateAccountDialog loginFragment;

	EditorActionListener(CreateAccountDialog dialog) {
		loginFragment = dialog;
	}

	@Override
	public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
	{
		if (paramInt == EditorInfo.IME_ACTION_GO)
		{
			loginFragment.upgradeAction.dismissDialog(loginFragment.dialog);
		}
		return false;
	}
}
