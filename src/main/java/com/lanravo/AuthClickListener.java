/*
 * Click handler that starts Google sign-in through the owning dialog's activity, and only when
 * that activity is an AuthenticationActivity; any other activity ignores the click.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.AuthenticationActivity;

final class AuthClickListener implements View.OnClickListener
{
	private CreateAccountDialog loginFragment;

	AuthClickListener(CreateAccountDialog dialog)
	{
		loginFragment = dialog;
	}

	@Override
	public final void onClick(View paramView)
	{
		if ((loginFragment.activity instanceof AuthenticationActivity)) {
			loginFragment.activity.startGoogleSignIn();
		}
	}
}
