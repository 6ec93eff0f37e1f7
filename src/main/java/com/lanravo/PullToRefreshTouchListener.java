/*
 * Drives a PullToRefresh widget from the touch events on its content list, and keeps all drag
 * state through PullToRefresh's static accessors. A drag is tracked only if it starts with the
 * list at the top. Pulling down stretches the indicator horizontally in proportion to the pull and
 * shows a hint once past 8 percent. Reaching the full pull distance fires the refresh listener.
 * Lifting the finger, or pulling back up past the return threshold, stops tracking. The method
 * always returns false, so the list still gets every event and scrolls normally.
 */
package com.lanravo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.lanravo.android.client.widget.PullToRefresh;
import com.lanravo.android.client.widget.stickyheader.StickyHeaderExpandableListView;

public final class PullToRefreshTouchListener implements View.OnTouchListener {

    private PullToRefresh refresh;

    public PullToRefreshTouchListener(PullToRefresh refresh) {
        this.refresh = refresh;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A plain list view is used as is, and a sticky-header expandable list is unwrapped to its
        // inner list. Any other content leaves scrollView null, and the event is ignored.
        AbsListView scrollView = null;
        if (PullToRefresh.getContentView(this.refresh) instanceof AbsListView) {
            scrollView = (AbsListView) PullToRefresh.getContentView(this.refresh);
        } else if (PullToRefresh.getContentView(this.refresh) instanceof StickyHeaderExpandableListView) {
            scrollView = ((StickyHeaderExpandableListView) PullToRefresh.getContentView(this.refresh)).getListView();
        }

        // single place wired up to touch event
        if (scrollView != null) {
            // check for current event
            switch (event.getAction()) {
                // handle when they press down/start a drag
                case MotionEvent.ACTION_DOWN:
                    // only track if at top of list
                    if (PullToRefresh.isAtTop(this.refresh, scrollView)) {
                        // show refresh indicator/reset
                        ObjectAnimator.ofFloat(PullToRefresh.getIndicator(this.refresh), "alpha", new float[]{1f})
                                .setDuration(0L)
                                .start();

                        // start tracking
                        PullToRefresh.setTracking(this.refresh, true);
                        // The indicator has just been made fully opaque at once, which undoes an
                        // earlier fade. The start y becomes the origin for every later pull
                        // measurement.
                        PullToRefresh.setStartY(this.refresh, event.getY());
                    }
                    break;
                // handle when they raise finger/end drag
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // stop dragging
                    PullToRefresh.setTracking(this.refresh, false);
                    PullToRefresh.setHintShown(this.refresh, false);

                    // hide loading indicator if not already done
                    if (!PullToRefresh.isRefreshing(this.refresh)) {
                        // While a refresh is running, the indicator is left as it is. Otherwise it
                        // animates back to zero width.
                        ObjectAnimator.ofFloat(PullToRefresh.getIndicator(this.refresh), "scaleX", new float[]{0f})
                                .start();
                    }

                    PullToRefresh.setRefreshTriggered(this.refresh, false);
                    // Setting the last delta to -9999 makes the next move's threshold -9999 minus
                    // the return threshold, so that move cannot end the drag as a pull-back.
                    PullToRefresh.setLastDelta(this.refresh, -9999f);
                    break;
                // drag event
                case MotionEvent.ACTION_MOVE:
                    // only handle moves while tracking
                    if (PullToRefresh.isTracking(this.refresh)) {
                        // check y position
                        float yPos = event.getY();
                        float yChange = yPos - PullToRefresh.getStartY(this.refresh);
                        // Progress is a fraction of the pull distance. With a distance of 200, a
                        // finger 50 px below the start gives 0.25.
                        float changePerc = yChange / PullToRefresh.getPullDistance(this.refresh);

                        // handle movement
                        if (changePerc > 0) {
                            // handle scaling for bar
                            ObjectAnimator.ofFloat(PullToRefresh.getIndicator(this.refresh), "scaleX", new float[]{changePerc})
                                    .setDuration(0)
                                    .start();
                        }

                        // show message if they've scrolled a certain distance
                        if (changePerc > 0.08f) {
                            // send notification to user
                            if (PullToRefresh.getOwnerActivity(this.refresh) != null
                                    && !PullToRefresh.isHintShown(this.refresh)
                                    && System.currentTimeMillis() - PullToRefresh.getLastHintTime(this.refresh) > 750) {
                                // update state (but prevent showing again)
                                PullToRefresh.setHintShown(this.refresh, true);
                                // The hint shows once per drag, and only if more than 750 ms have
                                // passed since the last move past 8 percent, because lastHintTime
                                // is refreshed on each such move.
                                LanravoNotification.create(PullToRefresh.getOwnerActivity(this.refresh), null, "Swipe down to refresh", Toast.LENGTH_LONG, 1000).show();
                            }

                            // update last update time
                            PullToRefresh.setLastHintTime(this.refresh, System.currentTimeMillis());
                        }

                        // check for state change
                        if (changePerc >= 1) {
                            // activate refresh state animation
                            PullToRefresh.setRefreshTriggered(this.refresh, true);
                            // Reaching the full distance ends tracking at once. Later moves in the
                            // same gesture neither scale the indicator nor fire again until a new
                            // press at the top.
                            PullToRefresh.setLastDelta(this.refresh, -9999f);
                            PullToRefresh.setTracking(this.refresh, false);
                            PullToRefresh.setHintShown(this.refresh, false);

                            // handle animation
                            int fadeAnimationDuration = 500;
                            int hideAnimationDuration = 0;

                            AnimatorSet loadSeq = new AnimatorSet();
                            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(PullToRefresh.getIndicator(this.refresh), "alpha", new float[]{1f, 0f})
                                    .setDuration(fadeAnimationDuration);
                            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(PullToRefresh.getIndicator(this.refresh), "scaleX", new float[]{0f})
                                    .setDuration(hideAnimationDuration);
                            // The indicator fades out over 500 ms and then collapses to zero width
                            // at once, so it stays hidden while the refresh runs.
                            loadSeq.playSequentially(fadeAnim, hideAnim);
                            loadSeq.start();

                            // Without a listener the animation still plays, but no refresh is
                            // triggered.
                            if (PullToRefresh.getRefreshListener(this.refresh) != null) {
                                PullToRefresh.getRefreshListener(this.refresh).onRefresh();
                                FlingGestureListener.reset();
                            }
                        } else {
                            // If this move's delta falls more than the return threshold below the
                            // previous move's delta, the finger is moving back up and the drag is
                            // abandoned. For example, a last delta of 120 and a threshold of 30
                            // give 90; a current delta of 80 is below it, so tracking stops.
                            float highThreshold = PullToRefresh.getLastDelta(this.refresh) - PullToRefresh.getReturnThreshold(this.refresh);

                            if (yChange < highThreshold) {
                                PullToRefresh.setLastDelta(this.refresh, -9999f);
                                PullToRefresh.setTracking(this.refresh, false);
                                PullToRefresh.setRefreshTriggered(this.refresh, false);
                                PullToRefresh.setHintShown(this.refresh, false);
                                ObjectAnimator.ofFloat(PullToRefresh.getIndicator(this.refresh), "scaleX", new float[]{0f})
                                        .start();
                            } else {
                                // Otherwise the current delta becomes the reference for the next
                                // move.
                                PullToRefresh.setLastDelta(this.refresh, yChange);
                            }
                        }
                    }

                    break;
            }
        }

        return false;
    }

}
