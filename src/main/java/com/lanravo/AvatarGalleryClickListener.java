package com.lanravo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.lanravo.android.client.ui.ProfileActivity;

/**
 * Opens the gallery to pick a new avatar picture. The picked image is cropped to a square and
 * written into the avatar section's temporary file, which ProfileActivity uploads when request
 * 300 returns.
 */
public final class AvatarGalleryClickListener implements View.OnClickListener
{
	private ProfileActivity.AvatarSection avatarSection;

	public AvatarGalleryClickListener(ProfileActivity.AvatarSection argAvatarSection)
	{
		avatarSection = argAvatarSection;
	}

	@Override
	public final void onClick(View v)
	{
		ProfileActivity.trackEvent(avatarSection.activity, "Profile: Click Avatar Gallery");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The result is read from the file, not from the returned data, so the gallery is asked
		// to write its cropped output there.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The square crop is scaled to 300 by 300 pixels before it is written to the file.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarSection.avatarFile));
		try
		{
			// Request code 300 is the one ProfileActivity matches to upload the file, so it has to
			// change in both places together.
			avatarSection.activity.startActivityForResult(intent, 300);
		}
		catch (ActivityNotFoundException e)
		{
			// Without an app that handles image content, the user gets a toast instead of a crash.
			Toast.makeText(avatarSection.activity, "No gallery available", Toast.LENGTH_SHORT).show();
		}
	}
}
