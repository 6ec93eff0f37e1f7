/*
 * One-shot layout listener that, after the next layout, scrolls the stream to a row and shows the
 * tutorial if it is needed.
 */
package com.lanravo;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanravo.android.client.ui.fragment.StreamFragment;

final class StreamScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private ViewTreeObserver observer;
    private StreamScrollToTournamentRunnable owner;
    private View childView;
    private View targetView;
    private boolean expand;

    StreamScrollLayoutListener(StreamScrollToTournamentRunnable runnable, ViewTreeObserver observer, View view, View targetView, boolean z) {
        this.owner = runnable;
        this.observer = observer;
        this.childView = view;
        this.targetView = targetView;
        this.expand = z;
    }

    @Override
    public final void onGlobalLayout() {
        // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists; removing the
        // listener first keeps later layouts from scrolling again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.observer.removeGlobalOnLayoutListener(this);
        } else {
            this.observer.removeOnGlobalLayoutListener(this);
        }

        // The scroll target is the row's top plus the big play button's height; for example, a row
        // at top 300 under a 120-pixel button scrolls to 420.
        StreamFragment.getScrollView(this.owner.fragment).smoothScrollTo(0, this.childView.getTop() + StreamFragment.getBigPlayButton(this.owner.fragment).getHeight());

        StreamFragment.showTutorialIfNeeded(this.owner.fragment,this.targetView,this.expand);
    }
}
