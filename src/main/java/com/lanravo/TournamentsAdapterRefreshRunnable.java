/*
 * When run, tells the tournaments fragment's list adapter that its data changed; as a Runnable, it
 * can be posted for later.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.TournamentsFragment;

public final class TournamentsAdapterRefreshRunnable implements Runnable
{
  private TournamentsFragment fragment;

  public TournamentsAdapterRefreshRunnable(TournamentsFragment f)
  {
    this.fragment = f;
  }

  @Override
  public final void run()
  {
    TournamentsFragment.getListAdapter(this.fragment).notifyDataSetChanged();
  }
}
