/*
 * Animator listener that switches the deposit screen back to the amount and payment-type sections
 * once its animation ends. Start and cancel are no-ops, so only the end callback changes any
 * views.
 */
package com.lanravo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositFadeInListener
  extends AnimatorListenerAdapter
{
  private DepositActivity activity = null;
  
  public DepositFadeInListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onAnimationCancel(Animator paramAnimationHandle) {}
  
  @Override
  public final void onAnimationEnd(Animator paramAnimationHandle)
  {
    // Both containers are made visible before the fade, because an invisible view would not show
    // the alpha change; the new-card views are hidden at the same time.
    DepositActivity.getAmountViews(this.activity).container.setVisibility(View.VISIBLE);
    DepositActivity.getPaymentTypeViews(this.activity).paymentTypeContainer.setVisibility(View.VISIBLE);
    DepositActivity.getNewVisaViews(this.activity).hide();
    AnimatorSet sequence = new AnimatorSet();
    // Both containers fade from alpha 0 to 1 together.
    sequence.playTogether(ObjectAnimator.ofFloat(DepositActivity.getAmountViews(this.activity).container, "alpha", new float[] { 0.0F, 1.0F }), ObjectAnimator.ofFloat(DepositActivity.getPaymentTypeViews(this.activity).paymentTypeContainer, "alpha", new float[] { 0.0F, 1.0F }));
    sequence.start();
  }
  
  @Override
  public final void onAnimationStart(Animator paramAnimationHandle) {}
}
