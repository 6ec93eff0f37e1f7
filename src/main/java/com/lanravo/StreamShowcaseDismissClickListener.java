/*
 * Advances the stream tutorial from its first showcase: a click calls a() on the stored
 * ShowcaseView and then shows tutorial step two. The showcase call always runs before the next
 * step appears.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.fragment.StreamFragment;
import com.lanravo.github.espiandev.showcaseview.ShowcaseView;

public final class StreamShowcaseDismissClickListener implements View.OnClickListener
{
  private ShowcaseView showcaseView;
  private StreamFragment fragment;

  public StreamShowcaseDismissClickListener(StreamFragment fragment, ShowcaseView view)
  {
    this.fragment = fragment;
    this.showcaseView = view;
  }

  @Override
  public final void onClick(View view)
  {
    this.showcaseView.a();
    StreamFragment.showTutorialStepTwo(this.fragment);
  }
}
