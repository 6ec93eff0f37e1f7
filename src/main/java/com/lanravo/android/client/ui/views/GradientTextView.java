package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This is a TextView whose text is painted with a linear gradient.  The
 * gradient is sized to the measured size of the View object.  If any shadow
 * attribute is set, the text is first drawn with a shadow layer and no
 * gradient, then drawn again with the gradient.
 * <p>
 * <dl>
 *   <dt><b>startColor</b></dt>
 *   <dd>This is the color drawn in the first part of the gradient.</dd>
 *   <dt><b>centerColor</b></dt>
 *   <dd>If this property is set (non-zero), the gradient uses startColor,
 *   centerColor and endColor at positions 0, 0.5 and 1.</dd>
 *   <dt><b>endColor</b></dt>
 *   <dd>This is the color drawn in the last part of the gradient.</dd>
 *   <dt><b>angle</b></dt>
 *   <dd>This is the direction of the gradient in degrees, through the center
 *   of the view.</dd>
 *   <dt><b>shadowDx, shadowDy, shadowRadius, shadowColor</b></dt>
 *   <dd>Shadow layer drawn beneath the gradient text.</dd>
 *   <dt>endIsCenter</dt>
 *   <dd>Set with {@link #setEndIsCenter(boolean)}.  When centerColor is not
 *   set, the gradient ends at half of its end y coordinate and is mirrored
 *   beyond that.</dd>
 * </dl>
 */
public class GradientTextView extends TextView {

    /**
     * startColor, centerColor and endColor are ARGB ints. A centerColor of 0 also means "not set",
     * so a fully transparent center color cannot be requested.
     */
    private int startColor;
    private int centerColor;
    private int endColor;
    private float angle;
    private boolean endIsCenter = false;
    /**
     * This is built lazily in onDraw from the measured size. onMeasure drops it, so the next draw
     * rebuilds it at the new size.
     */
    private LinearGradient cachedGradient;

    /////// SHADOW PROPERTIES ///////
    private boolean hasShadow;
    private int shadowColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are matched by bare name, whatever their namespace. Only attributes present in
     * attrs are read. Absent ones stay 0, which for centerColor means a two-color gradient.
     */
    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrIdList[i] holds the resource id of attribute i, so index i in the TypedArray lines
        // up with attribute i in the loop below.
        int count = attrs.getAttributeCount();
        int[] attrIdList = new int[count];
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            attrIdList[i] = attrs.getAttributeNameResource(i);
        }
        TypedArray a = context.obtainStyledAttributes(
                attrs, attrIdList, defStyle, 0);
        try {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String key = attrs.getAttributeName(i);
                if (key == null) {
                    continue;
                }
                if (key.equals("startColor")) {
                    // This falls back to opaque white when the value cannot be resolved as a
                    // color.
                    startColor = a.getColor(i, 0xFFFFFFFF);
                    continue;
                }
                if (key.equals("endColor")) {
                    endColor = a.getColor(i, 0xFFFFFFFF);
                    continue;
                }
                if (key.equals("centerColor")) {
                    centerColor = a.getColor(i, 0xFFFFFFFF);
                    continue;
                }
                if (key.equals("angle")) {
                    angle = a.getFloat(i, 0);
                    continue;
                }
                if (key.equals("shadowDx")) {
                    // Any one shadow attribute turns on the shadow pass. The shadow values that
                    // are not given stay 0.
                    hasShadow = true;
                    shadowDx = a.getFloat(i, 0);
                    continue;
                }
                if (key.equals("shadowDy")) {
                    hasShadow = true;
                    shadowDy = a.getFloat(i, 0);
                    continue;
                }
                if (key.equals("shadowRadius")) {
                    hasShadow = true;
                    shadowRadius = a.getFloat(i, 0);
                    continue;
                }
                if (key.equals("shadowColor")) {
                    hasShadow = true;
                    shadowColor = a.getColor(i, 0);
                    continue;
                }
            }
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            a.recycle();
        }
    }

    /**
     * This puts both end points on a line through the view center at the given angle. The radius
     * is the smaller of the distances to the half-height and half-width limits. Example: width
     * 200, height 100 and angle 0 give m 0, radius 100, start (0, 50) and end (200, 50).
     */
    private static LinearGradient createGradient(int startColor, int centerColor,
                                                 int endColor, float angle,
                                                 int width, int height, boolean endIsCenter) {
        //Calculate the direction
        double angleRadians = Math.toRadians(angle);
        double m = Math.tan(angleRadians);
        double xSign = 1;
        // An infinite tangent becomes slope 1 or -1 with no x component, giving a vertical line.
        if (m == Double.POSITIVE_INFINITY) { //90 degrees
            m = 1;
            xSign = 0;
        } else if (m == Double.NEGATIVE_INFINITY) { //270 degrees
            m = -1;
            xSign = 0;
        } else { //all other angles
            if (angleRadians > Math.PI) { //sign of x component
                xSign = -1;
            }
        }
        //calculate the end points
        double radius;
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        if (xSign == 0) { //angle is vertical
            radius = halfHeight / m;
        } else if (m == 0) { //angle is horizontal
            radius = halfWidth / xSign;
        } else { //angle is other
            double r1 = halfHeight / m;
            double r2 = halfWidth / xSign;
            if (Math.abs(r2) < Math.abs(r1)) {
                radius = r2;
            } else {
                radius = r1;
            }
        }
        int startX = (int) (halfWidth - (radius * xSign));
        int startY = (int) (halfHeight - (radius * m));
        int endX = (int) (halfWidth + (radius * xSign));
        int endY = (int) (halfHeight + (radius * m));
        //handle colors
        LinearGradient grad;
        // Three colors use CLAMP, so the edge colors continue past the end points. Two colors use
        // MIRROR, so the gradient reflects back beyond them.
        if (centerColor != 0) {
            grad = new LinearGradient(startX, startY, endX, endY,
                    new int[]{startColor, centerColor, endColor},
                    new float[]{0, 0.5f, 1},
                    Shader.TileMode.CLAMP);
        } else {
            if (endIsCenter) {
                // Only endY is halved, so the color run ends halfway in y and MIRROR repeats it in
                // reverse beyond that.
                grad = new LinearGradient(startX, startY, endX, endY / 2,
                        startColor, endColor, Shader.TileMode.MIRROR);
            } else {
                grad = new LinearGradient(startX, startY, endX, endY,
                        startColor, endColor, Shader.TileMode.MIRROR);
            }
        }
        return grad;
    }

    /**
     * This sets the shader on the given TextView's paint directly and caches nothing, so the
     * shader keeps this size until replaced. centerColor is passed as 0 to force the two-color
     * path.
     */
    public static void setGradient(TextView v, int startColor, int endColor,
                                   float angle, boolean endIsCenter) {
        v.measure(v.getLayoutParams().width, v.getLayoutParams().height);
        Shader s = createGradient(startColor, 0, endColor, angle,
                v.getMeasuredWidth(), v.getMeasuredHeight(), endIsCenter);
        v.getPaint().setShader(s);
    }

    public static void setGradient(TextView v, int startColor, int centerColor,
                                   int endColor, float angle) {
        v.measure(v.getLayoutParams().width, v.getLayoutParams().height);
        Shader s = createGradient(startColor, centerColor, endColor, angle,
                v.getMeasuredWidth(), v.getMeasuredHeight(), false);
        v.getPaint().setShader(s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters. The first pass draws the text in its plain color with the shadow. The
        // gradient pass then draws over it without a shadow, so mostly the shadow shows from the
        // first pass.
        if (hasShadow) {
            // Draw once with the shadow layer and no gradient
            getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            getPaint().setShader(null);
            super.onDraw(canvas);
        }

        if (cachedGradient == null) {
            LinearGradient s = createGradient(startColor, centerColor, endColor, angle,
                    getMeasuredWidth(), getMeasuredHeight(), endIsCenter);
            cachedGradient = s;
        }

        // Redraw using the cached gradient
        getPaint().clearShadowLayer();
        getPaint().setShader(cachedGradient);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is cleared after every measure so a size change rebuilds the gradient on the next
        // draw.
        cachedGradient = null;
    }

    public void setStartColor(int val) {
        startColor = val;
        cachedGradient = null;
        invalidate();
    }

    public void setCenterColor(int val) {
        centerColor = val;
        cachedGradient = null;
        invalidate();
    }

    public void setEndColor(int val) {
        endColor = val;
        cachedGradient = null;
        invalidate();
    }

    public void setAngle(float val) {
        angle = val;
        cachedGradient = null;
        invalidate();
    }

    public void setEndIsCenter(boolean val) {
        endIsCenter = val;
        cachedGradient = null;
        invalidate();
    }
}
