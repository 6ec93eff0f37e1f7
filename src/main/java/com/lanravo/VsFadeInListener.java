package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.VsActivity;

public final class VsFadeInListener implements TweenAnimator.TweenListener {

	private VsActivity activity;
	
	public VsFadeInListener(VsActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(TweenAnimator animator) {
		
		//Prep the views before starting the fade-in
		AppUtils.setAlpha(VsActivity.getFaderOverlay1(this.activity), 0f);
		VsActivity.getFaderOverlay1(this.activity).setVisibility(View.VISIBLE);
		AppUtils.setAlpha(VsActivity.getFaderOverlay2(this.activity), 0f);
		VsActivity.getFaderOverlay2(this.activity).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(TweenAnimator animator) {

		//NO-OP
	}

	@Override
	public void onAnimationCancel(TweenAnimator animator) {

		//NO-OP
	}
}
