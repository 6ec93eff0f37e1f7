/*
 * Draws a bitmap clipped to a rounded rectangle that fills the drawable's size. It paints a round
 * rect with an antialiased paint whose shader is the bitmap.
 */
package com.lanravo;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedBitmapDrawable extends Drawable {

	private final Paint paint;
	private final BitmapShader shader;
	private final RectF bounds = new RectF();
	// the corner radius is fixed; the constructor argument is not used
	private final float radius = 8f;

	public RoundedBitmapDrawable(Bitmap bitmap, float cornerRadius) {
		super();
		// With REPEAT tiling, a bitmap smaller than the bounds is repeated to fill them. The
		// shader is not scaled, so the bitmap is drawn at its own pixel size from the origin.
		shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Only the size is kept, and the rect is placed at 0,0 to line up with the shader's
		// origin.
		this.bounds.set(0, 0, bounds.width(), bounds.height());
	}
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(bounds, radius, radius, paint);
	}
	@Override
	public int getOpacity() {
		// TRANSLUCENT because the rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
