package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanravo.AvatarDownloadTask;
import com.lanravo.AvatarImageCallback;
import com.lanravo.BitmapCache;

/**
 * Shows an avatar from a URL, reading the shared bitmap cache first and falling back to a download
 * task that reports back through a callback.
 */
public class AvatarImageView extends ImageView {
    private BitmapCache cache;
    private AvatarDownloadTask loadTask;

    private String url;
    private int defaultImage;

    // Static accessors for helper classes outside this package
    public static AvatarDownloadTask getLoadTask(AvatarImageView view) {
        return view.loadTask;
    }

    public static void displayBitmap(AvatarImageView view, Bitmap bitmap) {
        view.showBitmap(bitmap);
    }

    public static String getUrl(AvatarImageView view) {
        return view.url;
    }

    public static int getDefaultImage(AvatarImageView view) {
        return view.defaultImage;
    }

    public AvatarImageView(Context context) {
        super(context);
        initCache();
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCache();
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCache();
    }

    /**
     * Every constructor calls this, so cache is never null once the view exists.
     */
    private void initCache() {
        this.cache = BitmapCache.getInstance(getContext());
    }

    public void setDefaultImage(int resourceId) {
        this.defaultImage = resourceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Find the desired image in the cache. If it's not found, show the default
     * image instead.
     */
    public final void loadCachedImage() {
        // A null URL and a cache miss both end at the default image; this method never starts a
        // download.
        if(url != null) {
            if(cache.contains(url)) {
                // In the cache, so great!
                showBitmap(cache.loadBitmap(url));
            } else { // Not in the cache, so default image
                setImageResource(defaultImage);
            }
        } else {
            setImageResource(defaultImage);
        }
    }

    /**
     * Attempt to load the image from the cache. If it's not found, request the
     * image.
     */
    public final synchronized void loadImage() {
        if(url != null) {
            // Check the cache first, as we can skip to the last else block if
            // found
            if(cache.contains(url)) {
                // In the cache, so great!
                showBitmap(cache.loadBitmap(url));
            } else { // Not in the cache, so start a new download task
                // Cancel a download that is still running
                if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadTask.cancel(true);
                }
                // The task holds this view and the URL as they are now, so changing the URL later
                // does not redirect a task already started.
                loadTask = new AvatarDownloadTask(url, this);

                // Requests a 300 x 300 bitmap whatever size the view is laid out at.
                loadTask.setSize(300, 300);
                loadTask.setListener(new AvatarImageCallback(this));
                loadTask.execute();
            }
        } else {
            setImageResource(defaultImage);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Forces a redraw so the new bitmap shows without waiting for a layout pass.
        invalidate();
    }
}
