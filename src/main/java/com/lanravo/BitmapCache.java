package com.lanravo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloaded images by URL: the recent ones in memory, all of them as PNG files in the app's cache
 * folder, so avatars show at once on the next screen and after a restart.
 */
public final class BitmapCache {
    /**
     * One cache per process, built on the application context, so it outlives the activities that
     * use it.
     */
    private static BitmapCache instance;

    private final LruCache<String, Bitmap> memory;
    private final File folder;

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private BitmapCache(Context context) {
        // An eighth of the heap, counted in kilobytes.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.memory = new LruCache<String, Bitmap>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Kilobytes, the budget's unit, and at least 1 so tiny bitmaps still count. A
                // 100x100 ARGB_8888 bitmap takes 40000 bytes, which counts as 39.
                return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            }
        };
        this.folder = new File(context.getCacheDir(), "lanravo_images");
    }

    public boolean contains(String url) {
        // A null URL counts as not cached.
        return url != null && (memory.get(url) != null || fileOf(url).isFile());
    }

    /** The image, or null when it is not cached. */
    public Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            File file = fileOf(url);
            if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    public void put(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        memory.put(url, bitmap);
        // When the folder cannot be made, the image stays in memory only.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(url));
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            AppUtils.logWarning("BitmapCache", "Could not store " + url + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * The name is the URL's hash code in hex plus its length. String.hashCode is fixed, so a URL
     * maps to the same file after a restart.
     */
    private File fileOf(String url) {
        return new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".png");
    }
}
