/*
 * Builds and shows an AlertDialog in its constructor, so creating an instance is all a caller has
 * to do. Each null argument leaves out that part of the dialog, so anywhere from zero to three
 * buttons appear. All buttons share one RClickListener, which sends the clicked button code to the
 * matching DialogListener method; cancelling goes to onCancel, and dismissal is only logged. The
 * listener is not checked for null and must be non-null once a button is pressed or the dialog is
 * cancelled.
 */
package com.eldezo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.eldezo.utils.Log;

public class SimpleAlertDialog {
	private static Resources resources;
	
	public SimpleAlertDialog(Activity context, Drawable iconRes, String title, String message, String okButton, String noButton, String neutralButton, boolean cancelable, DialogListener listener) {
		RClickListener rClickListener = new RClickListener(listener);
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		if(iconRes != null) alertDialog.setIcon(iconRes);
		if(title != null) alertDialog.setTitle(title);
		if(message != null) alertDialog.setMessage(message);
		if(okButton != null) alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okButton, rClickListener);
		if(noButton != null) alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noButton, rClickListener);
		if(neutralButton != null) alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButton, rClickListener);
		alertDialog.setCancelable(cancelable);
		// Touching outside never closes the dialog, even when cancelable is true.
		alertDialog.setCanceledOnTouchOutside(false);
		// Dismissal follows every close, including button clicks. It only logs and calls no
		// listener method.
		alertDialog.setOnDismissListener(new RDismissListener(listener));
		// Cancelling (the back key, when cancelable) reaches the listener as onCancel.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		alertDialog.show();
	}
	
	private class RDismissListener implements DialogInterface.OnDismissListener {
		private DialogListener listener;
		public RDismissListener(DialogListener listener) {
			this.listener = listener;
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			Log.v(this, " dismissed");
		}
	}
	
	/**
	 * Callbacks for the caller: one for each button and one for cancelling.
	 */
	public interface DialogListener {
		void onOk();
		void onNo();
		void onNeutral();
		void onCancel();
	}
	
	private class RClickListener implements DialogInterface.OnClickListener {
		private DialogListener listener;
		
		public RClickListener(DialogListener listener) {
			this.listener= listener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			Log.v(this, dialog+" "+whichButton);
			switch(whichButton) {
			// Negative maps to onNo, positive to onOk and neutral to onNeutral. The callback runs
			// before the log line.
			case DialogInterface.BUTTON_NEGATIVE:
				listener.onNo();
				Log.v(this, " no");
				break;
			case DialogInterface.BUTTON_POSITIVE:
				listener.onOk();
				Log.v(this, " ok");
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				listener.onNeutral();
				Log.v(this, " neutral");
				break;
			// Any other button code is treated as a cancel.
			default:
				Log.v(this, " cancel");
				listener.onCancel();
				break;
			}
		}
	}
}
