package com.lanravo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.lanravo.android.client.ui.ProfileActivity;

/**
 * Opens the camera to take a new avatar picture. The camera writes the picture into the avatar
 * section's temporary file, and ProfileActivity uploads that file when request 200 returns.
 */
public final class AvatarCameraClickListener implements View.OnClickListener
{
	private ProfileActivity.AvatarSection avatarSection;

	public AvatarCameraClickListener(ProfileActivity.AvatarSection argAvatarSection)
	{
		avatarSection = argAvatarSection;
	}

	@Override
	public final void onClick(View v)
	{
		// The click is tracked even when no camera app opens.
		ProfileActivity.trackEvent(avatarSection.activity, "Profile: Click Avatar Camera");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the picture goes to the file, so the result intent may carry no image
		// data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarSection.avatarFile));
		try
		{
			// ProfileActivity expects request code 200 for this result.
			avatarSection.activity.startActivityForResult(intent, 200);
		}
		catch (ActivityNotFoundException e)
		{
			// Devices without a camera app have nothing to answer the intent.
			Toast.makeText(avatarSection.activity, "No camera available", Toast.LENGTH_SHORT).show();
		}
	}
}
