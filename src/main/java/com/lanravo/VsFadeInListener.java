/*
 * Prepares the versus screen's two fader overlays when the fade animation starts, making them
 * visible at zero alpha so they appear fully transparent at the start. End and cancel do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.VsActivity;

public final class VsFadeInListener extends AnimatorListenerAdapter {

	private VsActivity activity;
	
	public VsFadeInListener(VsActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animator animator) {
		
		//Prep the views before starting the fade-in
		AppUtils.setAlpha(VsActivity.getFaderOverlay1(this.activity), 0f);
		// Alpha is set to zero before each view becomes visible, so neither shows at its previous
		// opacity.
		VsActivity.getFaderOverlay1(this.activity).setVisibility(View.VISIBLE);
		AppUtils.setAlpha(VsActivity.getFaderOverlay2(this.activity), 0f);
		VsActivity.getFaderOverlay2(this.activity).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animator) {

		//NO-OP
	}

	@Override
	public void onAnimationCancel(Animator animator) {

		//NO-OP
	}
}
