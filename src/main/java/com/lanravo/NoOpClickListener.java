/*
 * A click listener that does nothing; the avatar section passed to its constructor is ignored.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

public final class NoOpClickListener implements View.OnClickListener
{
	public NoOpClickListener(ProfileActivity.AvatarSection paramAvatarSection)
	{
	}

	@Override
	public final void onClick(View v)
	{
	}
}
