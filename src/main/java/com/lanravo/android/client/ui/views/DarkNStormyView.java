/*
 * Draws a row of cloud tiles that drift sideways across a translucent surface, from a thread of
 * its own. The surface callbacks drive that thread's life: surfaceCreated starts a fresh
 * CloudThread through startClouds, and surfaceDestroyed stops it and waits, so drawing ends before
 * the surface goes. The bitmap is decoded once in initView and handed to each new thread, and the
 * view's height is set to that bitmap's height.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lanravo.ResourceIds;

public class DarkNStormyView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap cloudBitmap;
    private CloudThread cloudThread;

    public DarkNStormyView(Context context) {
        super(context);

        if (!isInEditMode())
            initView();
    }

    public DarkNStormyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            initView();
    }

    public final void startClouds() {
        // An earlier thread is told to stop without waiting, then a new one takes over the same
        // holder.
        if (this.cloudThread != null) {
            this.cloudThread.stopRunning(false);
        }

        this.cloudThread = new CloudThread(getContext(), getHolder(), this.cloudBitmap);
        this.cloudThread.start();
    }

    public final void stopClouds() {
        if (this.cloudThread != null)
            this.cloudThread.stopRunning(false);
    }

    private void initView() {
        // Translucent, so the cleared areas show what lies beneath.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);

        // Puts the surface above the window, and background color 0 is fully transparent.
        setZOrderOnTop(true);
        setBackgroundColor(0);

        this.cloudBitmap = BitmapFactory.decodeResource(getResources(),
                ResourceIds.getDrawableId(getContext(), "lanravo_i4_bg_clouds"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec size whatever its mode; the height is the bitmap's,
        // so one row of tiles fills the view.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                this.cloudBitmap.getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startClouds();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits for the loop to end, so nothing draws on the destroyed surface.
        if (this.cloudThread != null)
            this.cloudThread.stopRunning(true);
    }

    /**
     * Moves the tiles one pixel per frame and sleeps 40 ms between frames, so it draws at most
     * about 25 frames a second.
     */
    final static class CloudThread extends Thread {
        private SurfaceHolder holder;
        private Bitmap bitmap;
        private int offset = 0;
        private int tileWidth, tileCount;
        /**
         * Volatile so a stop called from another thread is seen by the loop on its next check.
         */
        private volatile boolean running = true;

        public CloudThread(Context context, SurfaceHolder holder, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.holder = holder;

            Display disp = ((WindowManager)context.
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = disp.getWidth();

            this.tileWidth = this.bitmap.getWidth();
            // One tile for each full tile width across the screen, plus two to cover the remainder
            // and the tile drawn off the left edge: a 1080 px screen with 400 px tiles gets 2 + 2
            // = 4.
            this.tileCount = (screenWidth / this.tileWidth + 2);
        }

        /**
         * Clears the flag; with block set, the caller also waits for the loop to end.
         */
        public final void stopRunning(boolean block) {
            this.running = false;
            // join is retried after an interrupt, so a blocking call returns only once the thread
            // has ended.
            while (block && isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public final void run() {
            while (this.running) {
                Canvas canv = null;
                try {
                    // lockCanvas can return null when the surface is not ready; that frame is then
                    // skipped and the loop goes on.
                    canv = this.holder.lockCanvas();
                    if (canv != null) {
                        synchronized (this.holder) {
                            canv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            // offset runs 0, -1, -2 and so on, so left grows and the tiles move
                            // right one pixel per frame; once -offset exceeds tileWidth it goes
                            // back to 0, where the tiles line up as they did one tile width
                            // earlier.
                            this.offset -= 1;
                            if (-this.offset > this.tileWidth) {
                                this.offset = 0;
                            }

                            for (int i = 0; i < this.tileCount; i++) {
                                // Tile 0 starts one tile width left of the view, so the left edge
                                // stays covered as the row moves right.
                                int left = (i - 1) * this.tileWidth - this.offset;
                                canv.drawBitmap(this.bitmap, left, 0.0F, (Paint)null);
                            }
                        }
                    }
                } finally {
                    // Posting in finally releases a locked canvas even if drawing throws.
                    if (canv != null)
                        this.holder.unlockCanvasAndPost(canv);
                }

                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                }
            }

            // References are dropped once the loop ends; startClouds always builds a new thread
            // rather than reusing this one.
            this.holder = null;
            this.bitmap = null;
        }
    }
}
