package com.lanravo;

import android.graphics.Bitmap;

import com.lanravo.android.client.ui.views.AvatarImageView;

/**
 * Loads a player's avatar for an {@link AvatarImageView}. With a listener, the listener decides
 * what to show (AvatarImageView uses AvatarImageCallback, which drops stale results); without one,
 * a loaded image is shown on the view directly.
 */
public final class AvatarDownloadTask extends AsyncImageLoader {
    private final AvatarImageView view;

    public AvatarDownloadTask(String url, AvatarImageView view) {
        super(url, view.getContext());
        this.view = view;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The listener also receives null results.
        if (getListener() != null) {
            super.onPostExecute(bitmap);
        } else if (bitmap != null) {
            AvatarImageView.displayBitmap(view, bitmap);
        }
    }
}
