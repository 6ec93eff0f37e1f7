/*
 * Wraps the output stream in a counting stream whenever the multipart body is written, so each
 * write adds its length to a running total that the listener turns into a percentage and posts to
 * the main thread for the upload task's progress display.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Looper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports how much of it has been written, so the avatar upload can show its
 * progress.
 */
public class ProgressMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counting stream is made per call, so the running total starts at zero on each
        // writeTo.
        super.writeTo(new CountingOutputStream(out, listener));
    }

    /**
     * Passes the upload's progress, as a whole percentage of its content length, to the task's
     * progress display on the main thread, once per percent.
     */
    public static class ProgressListener {
        private final AvatarUploadTask task;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private int lastPercent = -1;

        public ProgressListener(AvatarUploadTask task) {
            this.task = task;
        }

        void transferred(long bytes) {
            long total = task.contentLength;
            // An unknown or zero length would divide by zero below, so no progress is reported.
            if (total <= 0) {
                return;
            }
            // For example 1,500 of 2,000 bytes gives 150000 / 2000 = 75; totals past the length
            // are held at 100.
            final int percent = (int) Math.min(100L, bytes * 100L / total);
            // Only a changed percent is posted, so many small writes give at most one update per
            // percent.
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.onProgressUpdate(new Integer[] {Integer.valueOf(percent)});
                }
            });
        }
    }

    private static final class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long written;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // The count rises only after the underlying write returns, so a failed write is never
            // reported.
            out.write(buffer, offset, length);
            count(length);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            count(1);
        }

        private void count(int length) {
            written += length;
            if (listener != null) {
                listener.transferred(written);
            }
        }
    }
}
