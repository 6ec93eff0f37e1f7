package com.lanravo;

import android.graphics.Bitmap;

import com.lanravo.android.client.ui.views.AvatarImageView;

/**
 * Image load result for an avatar view. A stale result is discarded, and a failed load shows the
 * default image.
 */
public final class AvatarImageCallback implements AsyncImageLoader.ImageLoadListener
    {
        private AvatarImageView avatarView;

        public AvatarImageCallback(AvatarImageView avatarView)
        {
            this.avatarView = avatarView;
        }

        @Override
        public final void onImageLoaded(Bitmap image)
        {
            // Check if the URL matches the current URL for this image view
            if (AvatarImageView.getLoadTask(this.avatarView).getUrl() == null || !AvatarImageView.getLoadTask(this.avatarView).getUrl().equals(AvatarImageView.getUrl(this.avatarView)))
                return;

            // Check if we successfully loaded the image
            if (image != null)
            {
                // Show the loaded bitmap
                AvatarImageView.displayBitmap(this.avatarView, image);
            }
            else
            {
                // If image loading failed, then just use the default image
                loadImage();
            }
        }

        /**
         * Shows the view's default image.
         */
        @Override
        public final void loadImage()
        {
            this.avatarView.setImageResource(AvatarImageView.getDefaultImage(this.avatarView));
        }
    }
