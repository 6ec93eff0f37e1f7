/*
 * Success callback for an add-gamer request. It marks the gamer noted and refreshes the adapter,
 * so the re-bound row hides its add button. It then closes the progress dialog and shows a short
 * toast naming the gamer.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class GamerListAddSuccessHandler implements Handler.Callback {
	private GamerListAdapter adapter;
	private UserProfile gamer;
	private ProgressDialog dialog;

	GamerListAddSuccessHandler(GamerListAdapter adapter,
			UserProfile gamer, ProgressDialog dialog) {
		this.adapter = adapter;
		this.gamer = gamer;
		this.dialog = dialog;
	}

	public final boolean handleMessage(Message paramMessage) {
		this.gamer.noted = true;
		this.adapter.notifyDataSetChanged();

		try {
			this.dialog.dismiss();
		} catch (Exception e) {
			;
		}

		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast
				.makeText(
						this.adapter.activity,
						FormatUtils.formatString(
								this.adapter.activity,
								ResourceIds.getStringId(this.adapter.activity,
										"lanravo_i10_gamers_added"),
								new Object[]{this.gamer.username}), 0).show();
		return true;
	}
}
