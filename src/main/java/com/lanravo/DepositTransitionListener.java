package com.lanravo;

import com.lanravo.android.client.ui.DepositActivity;

/**
 * On transition start shows the amount list and details containers; on end hides the new card
 * views.
 */
public final class DepositTransitionListener
  implements AnimationHandle.AnimationCallback
{
  private DepositActivity activity = null;
  
  public DepositTransitionListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onCancel(AnimationHandle paramAnimationHandle) {}
  
  @Override
  public final void onEnd(AnimationHandle paramAnimationHandle)
  {
    DepositActivity.getNewVisaViews(this.activity).hide();
  }
  
  @Override
  public final void onStart(AnimationHandle paramAnimationHandle)
  {
    // 0 is View.VISIBLE.
    DepositActivity.getAmountListContainer(this.activity).setVisibility(0);
    DepositActivity.getDetailsContainer(this.activity).setVisibility(0);
  }
}
