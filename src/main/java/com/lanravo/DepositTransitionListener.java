/*
 * Animator listener for showing the deposit amount list and details. Both containers become
 * visible when the animation starts so they take part in it, and the new-card views are hidden
 * when it ends. Cancel does nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositTransitionListener
  extends AnimatorListenerAdapter
{
  private DepositActivity activity = null;
  
  public DepositTransitionListener(DepositActivity paramDepositActivity)
  {
    this.activity = paramDepositActivity;
  }
  
  @Override
  public final void onAnimationCancel(Animator paramAnimationHandle) {}
  
  @Override
  public final void onAnimationEnd(Animator paramAnimationHandle)
  {
    DepositActivity.getNewVisaViews(this.activity).hide();
  }
  
  @Override
  public final void onAnimationStart(Animator paramAnimationHandle)
  {
    DepositActivity.getAmountListContainer(this.activity).setVisibility(View.VISIBLE);
    DepositActivity.getDetailsContainer(this.activity).setVisibility(View.VISIBLE);
  }
}
