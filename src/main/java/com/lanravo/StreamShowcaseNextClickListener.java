/*
 * Follows the same pattern for the next tutorial step: a click calls a() on the stored
 * ShowcaseView and then shows stream tutorial step three. The fragment and showcase are fixed when
 * the listener is built.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.fragment.StreamFragment;
import com.lanravo.github.espiandev.showcaseview.ShowcaseView;

public final class StreamShowcaseNextClickListener implements View.OnClickListener
{
  private ShowcaseView showcaseView;
  private StreamFragment fragment;

  public StreamShowcaseNextClickListener(StreamFragment fragment, ShowcaseView showcaseView)
  {
    this.fragment = fragment;
    this.showcaseView = showcaseView;
  }

  @Override
  public final void onClick(View view)
  {
    this.showcaseView.a();
    StreamFragment.showTutorialStepThree(this.fragment);
  }
}
