package com.lanravo;

import com.lanravo.android.client.ui.DepositActivity;

/**
 * After the previous animation ends, shows the amount and payment containers and fades both in
 * together.
 */
public final class DepositFadeInListener
  implements AnimationHandle.AnimationCallback
{
  private DepositActivity activity = null;
  
  public DepositFadeInListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onCancel(AnimationHandle paramAnimationHandle) {}
  
  @Override
  public final void onEnd(AnimationHandle paramAnimationHandle)
  {
    // The views are made visible before the fade so the alpha animation runs from 0 to 1 on
    // screen.
    DepositActivity.getAmountViews(this.activity).container.setVisibility(0);
    DepositActivity.getPaymentTypeViews(this.activity).paymentTypeContainer.setVisibility(0);
    DepositActivity.getNewVisaViews(this.activity).hide();
    AnimationSequence sequence = new AnimationSequence();
    sequence.play(PropertyAnimator.ofFloat(DepositActivity.getAmountViews(this.activity).container, "alpha", new float[] { 0.0F, 1.0F }), PropertyAnimator.ofFloat(DepositActivity.getPaymentTypeViews(this.activity).paymentTypeContainer, "alpha", new float[] { 0.0F, 1.0F }));
    sequence.start();
  }
  
  @Override
  public final void onStart(AnimationHandle paramAnimationHandle) {}
}
