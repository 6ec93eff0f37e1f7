/*
 * Starts an add-gamer request when a row's add button is clicked. It shows a cancelable progress
 * dialog naming the gamer and creates success and error callbacks that share that dialog. It then
 * sends the request and attaches a cancel listener that holds the returned request id.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.view.View;

final class GamerListAddClickListener implements View.OnClickListener {
	private GamerListAdapter adapter;
	private UserProfile gamer;

	GamerListAddClickListener(GamerListAdapter adapter, UserProfile gamer) {
		this.adapter = adapter;
		this.gamer = gamer;
	}

	public final void onClick(View view) {
		ProgressDialog dialog = ProgressDialog.show(this.adapter.activity, null,
				FormatUtils.formatString(this.adapter.activity, ResourceIds.getStringId(this.adapter.activity,
						"lanravo_i10_gamers_add"), new Object[]{this.gamer.username}));
		dialog.setCancelable(true);
		GamerListAddSuccessHandler successCallback = new GamerListAddSuccessHandler(this.adapter, this.gamer, dialog);
		AddGamerErrorHandler errorCallback = new AddGamerErrorHandler(this.adapter, dialog, this.gamer);
		int requestId = AppUtils.addGamer(this.adapter.activity.getNetworkTaskManager(), this.adapter.user, this.gamer.username, successCallback, errorCallback);
		// The cancel listener is attached after addGamer because it needs the request id that call
		// returns.
		dialog.setOnCancelListener(new GamerListAddCancelListener(this.adapter, requestId));
		dialog.show();
	}
}
