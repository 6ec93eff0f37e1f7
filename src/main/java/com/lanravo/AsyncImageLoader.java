package com.lanravo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Downloads an image in the background, scaled down to about the size asked for, keeps it in the
 * {@link BitmapCache} and hands it to the listener on the main thread (null when it could not be
 * loaded).
 */
public abstract class AsyncImageLoader extends AsyncTask<Void, Void, Bitmap> {

    public interface ImageLoadListener {
        /** The image, or null when it could not be loaded. */
        void onImageLoaded(Bitmap image);

        /** Shows the default image instead. */
        void loadImage();
    }

    private final String url;
    private final Context context;
    /**
     * Used when setSize is never called.
     */
    private int width = 300;
    private int height = 300;
    private ImageLoadListener listener;

    protected AsyncImageLoader(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    /** The size the image is decoded for; it may come out larger, never smaller than half of it. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    protected ImageLoadListener getListener() {
        return listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Without a URL nothing is fetched, and the listener still gets null.
        if (url == null) {
            return null;
        }
        HttpClient client = ResourceIds.createHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
                return null;
            }
            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image's dimensions and allocates no pixels, so the
            // sample size can be chosen before the full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = ResourceIds.calculateInSampleSize(options, width, height);
            // This must be reset, or the second decode would also return no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // A cancelled task does not cache. AsyncTask then calls onCancelled instead of
            // onPostExecute, so the listener is not called.
            if (bitmap != null && !isCancelled()) {
                BitmapCache.getInstance(context).put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            AppUtils.logWarning("AsyncImageLoader", "Could not load " + url + ": " + e);
            return null;
        } finally {
            // This runs on every path, including the early returns, so no connections stay open.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.onImageLoaded(bitmap);
        }
    }
}
