/*
 * When run, updates the ZGen text on the fragment reached through the stored countdown task.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.StreamFragment;

public final class StreamRefreshRunnable
  implements Runnable
{
  private StreamFragment.CountdownTask refresher;

  public StreamRefreshRunnable(StreamFragment.CountdownTask countdownTask)
  {
    this.refresher = countdownTask;
  }

  @Override
  public final void run()
  {
    StreamFragment.updateZGenText(this.refresher.fragment);
  }
}
