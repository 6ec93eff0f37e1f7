/*
 * After a taunt is chosen, hides the progress indicator, marks the taunt as sent, shows its text
 * on screen, stores it as the profile's active taunt and tracks the screen.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

/**
 * Taunt Listener
 */
public final class TauntSelectHandler implements Handler.Callback {

	/**
	 * The taunt whose text is applied when the message arrives.
	 */
	private ShopItem taunt;
	private TauntActivity activity;

	public TauntSelectHandler(TauntActivity activity, ShopItem taunt) {

		this.activity = activity;
		this.taunt = taunt;
	}

	@Override public boolean handleMessage(Message message) {

		activity.getActionBarHelper().hideProgress();
		TauntActivity.setTauntSent(this.activity, true);
		TauntActivity.getTauntText(this.activity).setText(taunt.text);

		TauntActivity.getProfile(this.activity).activeTauntText = taunt.text;
		TauntActivity.trackActivityScreen(this.activity, "Taunt Select");
		return false;
	}
}
