/*
 * AlertDialog.Builder that shows its own inflated layout in place of the platform dialog body. The
 * constructor looks up the title, message, button, close and scroll views by name, and the
 * standard setters are routed to those views. show creates the platform dialog, resizes its window
 * and adds the root view as content. It also wires each button and tap area to small listener
 * classes that read this builder's cancelable, positiveListener, negativeListener and
 * currentDialog fields when clicked. Button text must be set before show, which hides any button
 * left without text.
 */
package com.lanravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanravo.android.client.ui.views.HeavenlyView;

public class DialogBuilder extends AlertDialog.Builder {
	
	protected Context context;
	private LayoutInflater inflater;

	/**
	 * Inflated once in the constructor without a parent, and attached to the dialog window only by
	 * show.
	 */
	View rootView;

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private ImageButton closeButton;

	/**
	 * Optional; when the layout has a view named lanravoDialogScroll, taps on it cancel a
	 * cancelable dialog.
	 */
	private View scrollView;

	/**
	 * When true, show fills the screen and adds the animated backdrop; nothing in this class sets
	 * it to true.
	 */
	boolean fullScreen = false;

	/**
	 * Read at click time by every cancel listener, and by show for touch-outside cancelling and
	 * close-button visibility; set it through applyCancelable so it matches the platform builder's
	 * flag.
	 */
	boolean cancelable = true;

	/**
	 * Makes the root view fill the window instead of wrapping its content; it is never assigned in
	 * this class.
	 */
	protected boolean centered;
	/**
	 * Assigned at the end of show; it stays null before that, and also when show returns null.
	 */
	protected AlertDialog currentDialog;

	/**
	 * The defaults only dismiss the dialog. A setter replaces them, and passing null makes that
	 * button do nothing, because the button listeners check for null.
	 */
	DialogInterface.OnClickListener positiveListener = new PositiveDismissListener(this);
	DialogInterface.OnClickListener negativeListener = new NegativeDismissListener(this);
	
	/**
	 * When set, show asks for the soft keyboard to be visible whenever the window gains focus.
	 */
	private boolean adjustResize = false;

	/**
	 * A layoutId of 0 selects the lanravo_i4_dialog_base layout by name. Child views are also
	 * found by name, so a layout without title or message views leaves those fields null, and
	 * their setters call them directly.
	 */
	public DialogBuilder(Context context, int layoutId) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(layoutId == 0 ? ResourceIds
				.getLayoutId(this.context, "lanravo_i4_dialog_base") : layoutId,
				null);

		AppUtils.applyFont(context, rootView);

		titleView = (TextView) rootView.findViewById(ResourceIds.getViewId(this.context,
				"lanravoDialogTitle"));
		messageView = (TextView) rootView.findViewById(ResourceIds.getViewId(this.context,
				"lanravoDialogMessage"));
		positiveButton = (Button) rootView.findViewById(ResourceIds.getViewId(this.context,
				"lanravoDialogPositive"));
		negativeButton = (Button) rootView.findViewById(ResourceIds.getViewId(this.context,
				"lanravoDialogNegative"));
		closeButton = (ImageButton) rootView.findViewById(ResourceIds.getViewId(this.context,
				"lanravoDialogClose"));
		
		scrollView = rootView.findViewById(ResourceIds.getViewId(this.context, "lanravoDialogScroll"));
	}

	public DialogBuilder(Context context) {
		this(context, 0);
	}

	public final DialogBuilder setTitleText(CharSequence title) {
		titleView.setText(title);

		return this;
	}

	public final DialogBuilder setTitleRes(int titleId) {
		titleView.setText(titleId);

		return this;
	}

	public final DialogBuilder setMessageText(CharSequence message) {
		messageView.setText(message);

		return this;
	}

	public final DialogBuilder setMessageRes(int messageId) {
		messageView.setText(messageId);

		return this;
	}

	/**
	 * The listener is only stored here; show later wires it to the button through
	 * PositiveButtonListener.
	 */
	public final DialogBuilder setPositiveText(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveButton.setText(text);
		positiveListener = listener;

		return this;
	}

	public final DialogBuilder setPositiveRes(int textResId, DialogInterface.OnClickListener listener) {
		positiveButton.setText(textResId);
		positiveListener = listener;

		return this;
	}

	public final DialogBuilder setNegativeText(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeButton.setText(text);
		negativeListener = listener;

		return this;
	}

	public final DialogBuilder setNegativeRes(int textResId, DialogInterface.OnClickListener listener) {
		negativeButton.setText(textResId);
		negativeListener = listener;

		return this;
	}
	
	
	public final DialogBuilder setAdjustResize(boolean adjustResize) {
		this.adjustResize = true;
		return this;
	}

	/**
	 * Calls super.setCancelable directly so the overriding setCancelable below does not loop back
	 * here, and keeps both cancel flags in step.
	 */
	public final DialogBuilder applyCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		this.cancelable = cancelable;

		return this;
	}

	public final View getRootView() {
		return rootView;
	}

	/**
	 * The standard Builder setters are routed to the custom views, so code written for
	 * AlertDialog.Builder fills this layout.
	 */
	@Override
	public AlertDialog.Builder setCancelable(boolean cancelable) {
		return applyCancelable(cancelable);
	}

	@Override
	public AlertDialog.Builder setMessage(int messageId) {
		return setMessageRes(messageId);
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		return setMessageText(message);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
		return setNegativeRes(textResId, listener);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNegativeText(text, listener);
	}

	/**
	 * The layout has no neutral button, so both neutral setters throw IllegalAccessError.
	 */
	@Override
	public AlertDialog.Builder setNeutralButton(int textResId, DialogInterface.OnClickListener listener) {
		throw new IllegalAccessError("Not supported with LanravoDialogBuilder");
	}

	@Override
	public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		throw new IllegalAccessError("Not supported with LanravoDialogBuilder");
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
		return setPositiveRes(textResId, listener);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveText(text, listener);
	}

	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		return setTitleRes(titleId);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return setTitleText(title);
	}

	/**
	 * Custom content views are refused; the inflated layout is reachable through getRootView.
	 */
	@Override
	public AlertDialog.Builder setView(View view) {
		throw new IllegalAccessError("Not supported with LanravoDialogBuilder");
	}

	/**
	 * Returns null and shows nothing when the context is not an Activity or the activity is
	 * finishing, so callers must handle a null result.
	 */
	@Override
	public AlertDialog show() {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			AlertDialog dialog;

			// Hide buttons if no text was set
			if (positiveButton != null && TextUtils.isEmpty(positiveButton.getText())) {
				// A button that has text stays visible even with a null listener; for example,
				// setPositiveText("OK", null) shows OK, but its clicks do nothing.
				positiveButton.setVisibility(View.GONE);
			}
			if (negativeButton != null && TextUtils.isEmpty(negativeButton.getText())) {
				negativeButton.setVisibility(View.GONE);
			}

			// Create dialog, but do not set layout
			dialog = super.show();

			// The base builder was given no view, so the window is sized here: it matches the
			// parent when full screen and wraps its content otherwise. Copying the current
			// attributes first keeps the other window settings.
			LayoutParams attributes = new LayoutParams();
			Window window = dialog.getWindow();
			attributes.copyFrom(window.getAttributes());
			attributes.width = fullScreen ? LayoutParams.MATCH_PARENT
					: LayoutParams.WRAP_CONTENT;
			attributes.height = fullScreen ? LayoutParams.MATCH_PARENT
					: LayoutParams.WRAP_CONTENT;
			window.setAttributes(attributes);
			// Clearing these flags lets text fields in the custom layout take focus and bring up
			// the soft keyboard.
			dialog.getWindow().clearFlags(
					LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			// The backdrop is added before rootView, so it sits underneath the dialog content;
			// taps on it cancel through BackgroundCancelListener.
			if (fullScreen) {
				// Create background view for full screen
				FrameLayout frameContainer = new FrameLayout(context);
				frameContainer.setOnClickListener(new BackgroundCancelListener(this, dialog));

				HeavenlyView bakecakeView = new HeavenlyView(context);
				bakecakeView.setShowBackground(true);
				bakecakeView.setNumberOfRays(5);
				bakecakeView.setNumberOfSparkles(0);
				bakecakeView
						.setBackgroundResource(ResourceIds.getDrawableId(context,
								"lanravo_i4_background_heavenly"));
				bakecakeView.getBackground().clearColorFilter();
				frameContainer.addView(bakecakeView, new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				dialog.getWindow().addContentView(frameContainer, rootLayoutParams);

				bakecakeView.start();
			} else {
				// Without the backdrop, taps on the root view itself do the cancelling.
				rootView.setOnClickListener(new ViewCancelListener(this, dialog));
			}

			if (scrollView != null) {
				scrollView.setOnClickListener(new ScrollCancelListener(this, dialog));
			}

			// Create dialog contents with root group as child
			FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
					centered ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
					centered ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			dialog.getWindow().addContentView(rootView, rootLayoutParams);

			if (positiveButton != null) {
				positiveButton.setOnClickListener(new PositiveButtonListener(this, dialog));
			}

			if (closeButton != null) {
				closeButton.setOnClickListener(new CloseButtonListener(this));
			}

			if (negativeButton != null) {
				negativeButton.setOnClickListener(new NegativeButtonListener(this, dialog));
			}

			// A non-cancelable dialog also loses its close icon, which leaves its buttons or code
			// to close it.
			if (!cancelable && closeButton != null) {
				closeButton.setVisibility(View.GONE);
			}

			// Assigned before any click can happen, so CloseButtonListener finds this dialog.
			// Touch-outside cancelling follows the same cancelable flag.
			currentDialog = dialog;
			currentDialog.setCanceledOnTouchOutside(cancelable);
			if (adjustResize) {
				currentDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}

			return dialog;
		} else {
			return null;
		}
	}
}
