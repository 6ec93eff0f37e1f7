/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.WebDialog). There is no Facebook
 * web page here: the dialog is a plain form that shows the action and its parameters, takes the
 * recipients' ids (comma separated) in a text field and has Send and Cancel buttons (the views are
 * tagged "to", "send" and "cancel"). For "apprequests", Send completes with the values the SDK gives
 * a sent request ("request" and "to[0]", "to[1]", ...); Send with no recipient, Cancel or Back
 * completes with FacebookOperationCanceledException. Other actions, or a closed session, complete
 * with a FacebookException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.concurrent.atomic.AtomicLong;

public class WebDialog extends Dialog {

	/** Request ids, unique within the process. */
	private static final AtomicLong NEXT_REQUEST_ID = new AtomicLong(System.currentTimeMillis());

	private final Session session;
	private final String action;
	private final OnCompleteListener listener;
	private final EditText recipients;
	private boolean completed;

	private WebDialog(Context context, Session session, String action, Bundle params, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.action = action;
		this.listener = listener;
		setTitle("Facebook: " + action);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		StringBuilder shown = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				shown.append(key).append(": ").append(params.get(key)).append('\n');
			}
		}
		text.setText(shown.toString().trim());
		layout.addView(text);
		recipients = new EditText(context);
		recipients.setHint("Friend ids, separated by commas");
		recipients.setTag("to");
		layout.addView(recipients);
		Button send = new Button(context);
		send.setText("Send");
		send.setTag("send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		layout.addView(send);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setTag("cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setContentView(layout);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
			}
		});
	}

	private void send() {
		// The SDK's Builder throws at once for a null or closed session; this stub builds the
		// dialog anyway and reports it only on Send.
		if (session == null || !session.isOpened()) {
			complete(null, new FacebookException("Attempted to use a dialog without an open session"));
		} else if (!"apprequests".equals(action)) {
			complete(null, new FacebookException("Unsupported dialog action: " + action));
		} else {
			Bundle values = new Bundle();
			int count = 0;
			for (String id : recipients.getText().toString().split(",")) {
				if (id.trim().length() > 0) {
					values.putString("to[" + count++ + "]", id.trim());
				}
			}
			if (count == 0) {
				complete(null, new FacebookOperationCanceledException("No recipient was chosen"));
			} else {
				values.putString("request", String.valueOf(NEXT_REQUEST_ID.incrementAndGet()));
				complete(values, null);
			}
		}
		dismiss();
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			if (listener != null) {
				listener.onComplete(values, error);
			}
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, params, listener);
		}
	}
}
