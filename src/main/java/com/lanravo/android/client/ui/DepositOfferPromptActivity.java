/*
 * Shows a prompt offering a deposit, with an accept button, an HTML-formatted cancel text and an
 * animated ray view. On creation it records a tracking event, looks up the views and configures
 * them. The lifecycle hooks start, stop and release the ray animation, and a configuration change
 * rebuilds the layout and repeats the setup.
 */
package com.lanravo.android.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.OfferPromptAcceptListener;
import com.lanravo.OfferPromptCancelListener;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.ui.views.HeavenlyView;

public class DepositOfferPromptActivity extends LanravoBaseActivity {

	private Button confirmButton;
	private TextView cancelText;
	private HeavenlyView rayView;

	@Override
	public final void checkLanravoEnabled(Bundle savedState) {
		super.checkLanravoEnabled(savedState);
		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i11_prompt_deposit_offer"));

		AppUtils.trackEvent(this, "Deposit Offer Prompt Seen", null);

		this.initUserTypeHelper();
		this.clearAdapters();
	}

	private void initUserTypeHelper() {
		confirmButton = (Button) findViewByName("lanravoPromptDepositConfirm");
		cancelText = (TextView) findViewByName("lanravoPromptDepositCancel");
		rayView = (HeavenlyView) findViewByName("lanravoHeavenlyView");
	}

	@SuppressWarnings("deprecation")
	private void clearAdapters() {
		// Five rays and no sparkles. This is reapplied after each layout rebuild because rayView
		// then points at a new view.
		rayView.setNumberOfRays(5);
		rayView.setNumberOfSparkles(0);

		// The string resource holds HTML markup, so it is parsed into styled text before it is
		// shown.
		cancelText.setText(Html.fromHtml(getString(ResourceIds.getStringId(this,
				"lanravo_i4_prompt_deposit_cancel"))));
		cancelText.setOnClickListener(new OfferPromptCancelListener(this));
		confirmButton.setOnClickListener(new OfferPromptAcceptListener(this));
	}

	@Override
	public final void reloadData() {
		super.reloadData();
		// The animation runs from reloadData until stopTracking, and releaseViews frees the view.
		rayView.start();
	}

	@Override
	public final void stopTracking() {
		super.stopTracking();
		rayView.stop();
	}

	@Override
	public final void releaseViews() {
		super.releaseViews();
		rayView.release();
	}

	@Override
	public final void onConfigChange(Configuration config) {
		setContentView(ResourceIds.getLayoutId(this,
				"lanravo_i11_prompt_deposit_offer"));

		this.initUserTypeHelper();
		this.clearAdapters();
	}
}
