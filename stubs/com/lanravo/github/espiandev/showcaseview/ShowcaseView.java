/*
 * Stand-in for ShowcaseView (espiandev's tutorial overlay), which the SDK carries as a shaded copy
 * with obfuscated member names: a(...) shows a showcase, a(OnClickListener) sets the button's click,
 * a() hides it; the nested a is the options and b the listener told when a showcase closes. This one
 * is a plain overlay over the whole window: it dims the screen, rings the showcased view (or point),
 * shows the title and text next to it and an OK button that hides it.
 */
package com.lanravo.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends FrameLayout {

	/** Ring radius, in dp, at indicator scale 1. */
	private static final float RING_RADIUS_DP = 48f;

	/**
	 * The options. Their obfuscated names hide what most of them meant, so they are kept as
	 * given; only l, the vertical shift of the text in pixels, changes what is shown.
	 */
	public static class a {
		public boolean a;
		public boolean b;
		public boolean f;
		public boolean g;
		public boolean h;
		public int i;
		public int j;
		public int l;
	}

	/** Told when a showcase closes. */
	public static class b {
		/** @param owner the screen that showed the showcase */
		public b(Object owner) {
		}

		/**
		 * What the app's own listener did here is lost with its obfuscated name; the caller has
		 * already stored that the tutorial was seen, so nothing is left to do.
		 */
		void onShowcaseViewHide(ShowcaseView view) {
		}
	}

	private final a options;
	private final LinearLayout textBox;
	private final Button button;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View target;
	private float pointX = -1;
	private float pointY = -1;
	private float indicatorScale = 1f;
	private b eventListener;

	private ShowcaseView(Context context, String title, String text, a options) {
		super(context);
		this.options = options != null ? options : new a();
		setWillNotDraw(false);
		// The overlay takes every touch, so the screen below waits until it is hidden.
		setClickable(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);

		textBox = new LinearLayout(context);
		textBox.setOrientation(LinearLayout.VERTICAL);
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		textBox.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(20);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textBox.addView(titleView);
		textBox.addView(textView);
		addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		button = new Button(context);
		button.setText("OK");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				a();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		lp.setMargins(pad, pad, pad, pad);
		addView(button, lp);
	}

	/** Shows a showcase around target (the middle of the window if target is null). */
	public static ShowcaseView a(View target, Activity activity, String title, String text, a options) {
		ShowcaseView view = new ShowcaseView(activity, title, text, options);
		view.target = target;
		view.show(activity);
		return view;
	}

	/** Shows a showcase around the point (x, y) of the window. */
	public static ShowcaseView a(int x, int y, Activity activity, String title, String text, a options) {
		ShowcaseView view = new ShowcaseView(activity, title, text, options);
		view.pointX = x;
		view.pointY = y;
		view.show(activity);
		return view;
	}

	public void setShowcaseIndicatorScale(float scale) {
		indicatorScale = scale;
		invalidate();
	}

	/** Replaces what the OK button does (by default it hides the showcase). */
	public void a(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	/** Hides the showcase and tells its listener. */
	public void a() {
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		if (eventListener != null) {
			eventListener.onShowcaseViewHide(this);
		}
	}

	public void setOnShowcaseEventListener(b listener) {
		eventListener = listener;
	}

	private void show(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The showcased point in this view's coordinates. */
	private float[] showcasePoint() {
		if (target != null && target.getWindowToken() != null) {
			int[] targetLoc = new int[2];
			int[] ownLoc = new int[2];
			target.getLocationInWindow(targetLoc);
			getLocationInWindow(ownLoc);
			return new float[] { targetLoc[0] - ownLoc[0] + target.getWidth() / 2f, targetLoc[1] - ownLoc[1] + target.getHeight() / 2f };
		}
		if (target == null && pointX >= 0) {
			return new float[] { pointX, pointY };
		}
		return new float[] { getWidth() / 2f, getHeight() / 2f };
	}

	private float ringRadius() {
		return RING_RADIUS_DP * getResources().getDisplayMetrics().density * indicatorScale;
	}

	/** The text goes below the showcase when it is in the upper half, above it otherwise. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		float[] p = showcasePoint();
		float radius = ringRadius();
		float y = p[1] < getHeight() / 2f ? p[1] + radius : p[1] - radius - textBox.getHeight();
		textBox.setTranslationY(y + options.l - textBox.getTop());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The library erases the showcased circle so that view shows undimmed; here the whole
		// window is dimmed and a ring drawn over it.
		canvas.drawColor(0xB0000000);
		float[] p = showcasePoint();
		canvas.drawCircle(p[0], p[1], ringRadius(), ringPaint);
		super.dispatchDraw(canvas);
	}
}
