/*
 * Writes the three countdown digits into the versus screen's hundreds, tens and ones views. Once
 * the ticker seconds drop below zero, the activity's ticker labels replace the digits.
 */
package com.lanravo;

import com.lanravo.android.client.ui.VsActivity;

public final class VsScoreUpdateRunnable implements Runnable {

	private String firstText;
	private String secondText;
	private String thirdText;
	private VsActivity activity;

	public VsScoreUpdateRunnable(VsActivity activity, String firstText, String secondText, String thirdText) {

		this.activity = activity;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
	}

	@Override
	public void run() {

		// Update the ticker digits
		VsActivity.getTickerHundredsView(activity).setText(firstText);
		VsActivity.getTickerTensView(activity).setText(secondText);
		VsActivity.getTickerOnesView(activity).setText(thirdText);

		// Checked after the normal update, so a negative count overrides whatever digits were
		// passed in.
		if (VsActivity.getTickerSeconds(activity) < 0) {
			VsActivity.getTickerHundredsView(activity).setText(VsActivity.getTickerLabels()[0]);	//If finished counting, ensure countdown ends with 000
			VsActivity.getTickerTensView(activity).setText(VsActivity.getTickerLabels()[1]);
			VsActivity.getTickerOnesView(activity).setText(VsActivity.getTickerLabels()[2]);
		}
	}
}
