/*
 * Scrolls the stream to a tournament named in the activity's intent. While the fragment is
 * resumed, it reads and removes the id extra and asks each section for a view of that id. It
 * scrolls to the first section that returns one, at once in collapse mode or after the next layout
 * in expand mode.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanravo.android.client.ui.fragment.StreamFragment;

import java.util.Iterator;

public final class StreamScrollToTournamentRunnable implements Runnable {
    final StreamFragment fragment;

    public StreamScrollToTournamentRunnable(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (StreamFragment.isResumed(fragment)) {
            Intent intent = fragment.getBaseActivity().getIntent();
            // The id is read as an int, with 0 meaning none, and is then widened to long for the
            // section builders.
            int i = intent.getIntExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID", 0);
            long nextTourneyId = i;
            if (nextTourneyId != 0) {
                String str = "Tournament ID to be expanded was extracted from intent: " + nextTourneyId;
                AppUtils.log(StreamFragment.getLogTag(), str);
                // Removing the extra means each intent opens its tournament only once, even if
                // this runs again.
                intent.removeExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID");
                boolean expand = intent.getBooleanExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_EXPAND_TOURNAMENT", true);
                Iterator sectionIterator = StreamFragment.getSections(fragment).iterator();
                int count = 0;
                while (sectionIterator.hasNext()) {
                    View rowView;
                    BaseRowAdapter.RowBuilder builder = (BaseRowAdapter.RowBuilder) sectionIterator.next();
                    if (expand) {
                        rowView = builder.createView(nextTourneyId);
                    } else {
                        rowView = builder.createSectionView(nextTourneyId);
                    }
                    if (rowView != null) {
                        ViewTreeObserver treeObserver = StreamFragment.getStreamContainer(fragment).getViewTreeObserver();
                        // count is the section index, used as the container's child index because
                        // the container holds one row per section in the same order.
                        View childView = StreamFragment.getStreamContainer(fragment).getChildAt(count);
                        if (!expand) {
                            StreamFragment.getScrollView(fragment).smoothScrollTo(0, childView.getTop() + StreamFragment.getBigPlayButton(fragment).getHeight());
                            StreamFragment.showTutorialIfNeeded(fragment, rowView, expand);
                            return;
                        }
                        // Expand mode defers the scroll and the tutorial to the next global layout
                        // pass.
                        treeObserver.addOnGlobalLayoutListener(new StreamScrollLayoutListener(this, treeObserver, childView, rowView, expand));
                        return;
                    }
                    count++;
                }
                // Reached only when every section returned null for the id.
                String str2 = "Uh oh, tournament id not found!";
                AppUtils.log(StreamFragment.getLogTag(), str2);
            } else {
                String str1 = "No tournament id to scroll to.";
                AppUtils.log(StreamFragment.getLogTag(), str1);
            }
        }
    }
}
