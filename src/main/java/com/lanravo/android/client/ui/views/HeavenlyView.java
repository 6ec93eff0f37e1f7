/*
 * Draws animated light rays and sparkles over the view's background, with the height set by the
 * background image's aspect ratio. The constructor decodes the bitmaps, onSizeChanged derives the
 * ray band and the static ray extents and then rebuilds both particle lists, and onDraw paints
 * every ray and then every sparkle through one shared Matrix and Paint. start() and stop() attach
 * and detach frameCallback on an infinitely repeating ValueAnimator, and release() recycles the
 * bitmaps. The static size fields are shared by every instance, so the most recently resized view
 * sets them for all.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeavenlyView extends View {

    private static final String TAG = HeavenlyView.class.getSimpleName();

    private static int sparkleMinSize = 5;
    private static int sparkleSizeRange = 100;
    private static int rayBaseX = 10;
    private static int rayWidth = 15;
    /**
     * Set by onSizeChanged to 60% of the height; each Ray copies it into yBase when it is
     * constructed.
     */
    private static int rayRange;
    private static int raySpawnY;

    private Bitmap[] sparkleBitmaps;
    private Bitmap rayBitmap;

    private int numberOfRays = 4;
    private int numberOfSparkles = 30;
    /**
     * Background height divided by width; it stays 0 in edit mode, so onMeasure then reports a
     * height of 0.
     */
    private float aspectRatio;
    private float rayAngleFuzz = 3;
    private float rayLengthScale = 1f;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //xl xh
    private float[] rayOrigin = new float[]{0, 0};

    private List<Sparkle> sparkles = new ArrayList<>();
    private List<Ray> rays = new ArrayList<>();

    private ValueAnimator animationLoop = ValueAnimator.ofFloat(0, 1);
    private Matrix matrix = new Matrix();
    private Random random = new Random();

    public static List getSparkles(HeavenlyView view) {
        return view.sparkles;
    }

    public static List getRays(HeavenlyView view) {
        return view.rays;
    }

    public HeavenlyView(Context context) {
        this(context, null);
    }

    public HeavenlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bitmaps are decoded only outside the layout editor; in edit mode sparkleBitmaps stays null
     * and particles are never built.
     */
    public HeavenlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()){
            loadBitmaps();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Make it as wide as possible and as tall as the background's aspect ratio allows
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: for example, a width of 1080 with a 1000x500 background
        // gives a ratio of 0.5 and a height of 540.
        int height = (int) (width * aspectRatio);
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ray band spans 30% of the width and is centered: a width of 1000 gives b=300, t=350
        // and a band from 350 to 650.
        float b = getWidth() * .3f;
        float t = (getWidth() - b) / 2f;


        rayOrigin = new float[]{t, b + t};
        // Ray heights before scaling fall between 40% and 100% of the view height.
        rayRange = (int) (getHeight() * .6f);
        raySpawnY = (int) (getHeight() * .4f);
        if(!isInEditMode()){
            rebuildParticles();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw the rays
        for (Ray r : rays) {
            // Resets the matrix; each post call then applies after the previous one, so the steps
            // run in the order written.
            matrix.setTranslate(0, 0);
            matrix.postScale(r.width / r.bitmap.getWidth(), r.height / r.bitmap.getHeight());
            matrix.postRotate(r.rotation);
            matrix.postTranslate(r.x + r.width / 2f, r.y);
            // One Paint serves every bitmap, so alpha must be set before each draw.
            paint.setAlpha(r.alpha);

            canvas.drawBitmap(r.bitmap, matrix, paint);
        }

        //Draw the particles
        for (Sparkle p : sparkles) {
            matrix.setTranslate(-p.size / 2, -p.height / 2);
            matrix.postScale(p.size / p.bitmap.getWidth(), p.height / p.bitmap.getHeight());
            matrix.postRotate(p.rotation);
            matrix.postTranslate(p.size / 2 + p.x, p.height / 2 + p.y);
            paint.setAlpha(p.alpha);
            canvas.drawBitmap(p.bitmap, matrix, paint);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Drawable bg = getBackground();
        if (bg != null) {
            bg.clearColorFilter();
        }
    }

    private void loadBitmaps() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        // The background is decoded only to read its dimensions for aspectRatio.
        Bitmap bgbitmap = BitmapFactory.decodeResource(getResources(), getResourceId("drawable", "lanravo_i4_background_heavenly"));
        aspectRatio = (float)bgbitmap.getHeight()/(float)bgbitmap.getWidth();

        sparkleBitmaps = new Bitmap[3];
        for (int i = 0; i < sparkleBitmaps.length; i++) {
            sparkleBitmaps[i] = BitmapFactory.decodeResource(getResources(), getResourceId("drawable", "lanravo_i4_graphic_sparkle_" + i));

        }
        rayBitmap = BitmapFactory.decodeResource(getResources(), getResourceId("drawable", "lanravo_i4_graphic_ray"));

        // Listeners are attached only in start(), so the animator can run without driving
        // anything.
        animationLoop.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setNumberOfRays(int rays) {
        // Negative counts become 0; dropping to 0 recycles a live ray bitmap, and otherwise a null
        // one is decoded again.
        numberOfRays = Math.max(0, rays);
        if((numberOfRays <= 0) && (rayBitmap != null) && !rayBitmap.isRecycled()){
            rayBitmap.recycle();
            rayBitmap = null;
        }else if(rayBitmap == null){
            rayBitmap = BitmapFactory.decodeResource(getResources(), getResourceId("drawable", "lanravo_i4_graphic_ray"));
        }
        rebuildParticles();

    }

    public void setRayAngleFuzz(float angle) {
        rayAngleFuzz = angle;
        rebuildParticles();
    }

    /**
     * Only stored; rays copy scale when they are built, so it takes effect at the next rebuild.
     */
    public void setRayLengthScale(float scale) {
        rayLengthScale = scale;
    }
    
    public void setShowBackground(boolean show){
    }

    public void setNumberOfSparkles(int sparkles) {
        numberOfSparkles = Math.max(0, sparkles);
        rebuildParticles();
    }

    public final void start() {
        // Removed first so a second start() without stop() does not add the callback twice.
        animationLoop.removeUpdateListener(frameCallback);
        animationLoop.addUpdateListener(frameCallback);
        animationLoop.start();

    }

    public final void stop() {
        animationLoop.removeAllUpdateListeners();
        animationLoop.cancel();
    }
    
    /**
     * After this, the sparkle bitmaps are null, so a rebuild from a setter or a resize would read
     * null bitmaps.
     */
    public final void release(){
        animationLoop.removeAllUpdateListeners();
        animationLoop.cancel();
        if((rayBitmap != null) && !rayBitmap.isRecycled()){
            rayBitmap.recycle();
            rayBitmap = null;
        }
        for (int i = 0; i < sparkleBitmaps.length; i++) {
            if((sparkleBitmaps[i] != null) && !sparkleBitmaps[i].isRecycled()){
                sparkleBitmaps[i].recycle();
                sparkleBitmaps[i] = null;
            }
        }
    }

    private void rebuildParticles() {
        // With maxY 0, each sparkle's y lies in (-height, 0], at or above the top edge; x lies in
        // [0, width - size).
        sparkles.clear();
        for (int i = 0; i < numberOfSparkles; i++) {
            Bitmap bitmap = sparkleBitmaps[random.nextInt(sparkleBitmaps.length)];
            Sparkle sparkle = new Sparkle();
            sparkle.maxX = getWidth();
            sparkle.maxY = 0;
            sparkle.bitmap = bitmap;
            sparkle.ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            sparkle.reset();
            sparkles.add(sparkle);
        }

        rays.clear();
        for (int i = 0; i < numberOfRays; i++) {
            Ray ray = new Ray();
            // All rays share this array; onSizeChanged replaces it and then rebuilds, so the rays
            // pick up the new band.
            ray.xRange = rayOrigin;
            ray.widthBase = rayWidth;
            ray.angleFactor = rayAngleFuzz;
            ray.scale = rayLengthScale;
            ray.bitmap = rayBitmap;
            ray.reset();
            rays.add(ray);
        }
        // Cancelling first makes start() restart the animator from its beginning.
        animationLoop.cancel();
        animationLoop.start();
    }
    
    /**
     * Looks up the resource by name at run time; a missing name is logged and yields 0.
     */
    private int getResourceId(String type, String name){
        int id = getResources().getIdentifier(name, type, getContext().getPackageName());
        if(id == 0)Log.e(TAG, "No resource " + name);
        return id;
    }

    private HeavenlyFrameCallback frameCallback = new HeavenlyFrameCallback(this);

    public static final class Sparkle {
        float size, height;
        float x;
        public float y;
        float rotation;
        float ratio;
        float maxX;
        float maxY;
        Bitmap bitmap;
        public int alpha;

        Sparkle(){
        }

        public float scale;


        public final void reset() {
            // The size runs from 5 to 104 and is truncated, and the height keeps the bitmap's
            // ratio; alpha runs from 0 to 254 and rotation from 0 to 180 degrees.
            size = (int) (sparkleMinSize + (float) Math.random() * sparkleSizeRange);
            height = (int) (size * ratio);
            x = (float) Math.random() * (maxX - size);
            y = (float) Math.random() * (maxY - height);
            alpha = (int) (Math.random() * 255);
            scale = (float) Math.random();
            rotation = (float) Math.random() * 180;
        }
    }

    public static final class Ray {
        float x, y;
        float width, height;
        float rotation;
        public int alpha;
        public int repeatCount;
        public int duration;

        Ray(){
        }

        Bitmap bitmap;

        float[] xRange;
        float widthBase;
        float angleFactor;
        float scale;

        /**
         * This is read when the Ray is created, so a ray built before the first onSizeChanged gets
         * 0.
         */
        private float yBase = rayRange;

        public final void reset() {
            // x is uniform across the band; y=-40 starts the ray above the top edge.
            x = (float) (xRange[0] + (Math.random() * (xRange[1] - xRange[0])));
            y = -40;
            width = (float) (rayBaseX + Math.random() * (widthBase));
            // For a view height of 500, raySpawnY is 200 and yBase is 300, so the height ranges
            // from 200 to 500 times scale.
            height = (float) (raySpawnY + (Math.random() * yBase)) * scale;
            alpha = 0;
            // Math.random() is below 1, so this is always 1; the duration runs from 70 to 99.
            repeatCount = (int) (1d + Math.random() * 1d);
            duration = (int) (70d + Math.random() * 30d);
            float focalX = (xRange[1] + xRange[0]) / 2f;
            float originX = x + (width / 2f);
            float dy = height + 40f;
            // Tilts the ray toward the band's center, then multiplies by angleFactor: focalX 500
            // with originX 410 and dy 340 gives atan(90/340), about 14.8 degrees, which times 3 is
            // about 44.5 degrees.
            rotation = (float) Math.toDegrees(Math.atan((focalX - originX) / dy)) * angleFactor;
        }
    }
}
