package com.lanravo.android.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.lanravo.AppUtils;
import com.lanravo.PullToRefreshTouchListener;

/**
 * Wraps a list (its first child, an AbsListView) and lets the user pull it down from the top to
 * refresh. A thin bar across the top grows with the pull; a pull of the full pull distance triggers
 * the refresh listener. The gesture itself is handled by
 * {@link PullToRefreshTouchListener}, which reads and updates the state kept here through the
 * static accessors.
 */
public class PullToRefresh extends FrameLayout {

    /** Told when a pull has gone far enough to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The pull, in dp, that triggers a refresh. */
    private static final int PULL_DISTANCE_DP = 120;
    /** Moving back up by this many dp from the furthest pull cancels it. */
    private static final int RETURN_THRESHOLD_DP = 12;
    /** Height of the progress bar, in dp. */
    private static final int INDICATOR_HEIGHT_DP = 4;

    private View contentView;
    private View indicator;
    private OnRefreshListener refreshListener;

    private boolean tracking;
    private boolean hintShown;
    private boolean refreshTriggered;
    private float startY;
    /** -9999 means "no previous delta". */
    private float lastDelta = -9999f;
    private long lastHintTime;

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new View(context);
        indicator.setBackgroundColor(0xFF33B5E5);
        // The bar starts collapsed; the touch listener scales it with the pull.
        indicator.setScaleX(0f);
    }

    /** Uses the first child as the pulled list and puts the indicator bar on top of it. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must give this widget a child. With none, contentView is null and setting its
        // touch listener fails.
        contentView = getChildAt(0);
        int height = AppUtils.dpToPx(getContext(), INDICATOR_HEIGHT_DP);
        // The bar is added after the inflated children, so the FrameLayout draws it over the list,
        // and the list stays child 0.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        contentView.setOnTouchListener(new PullToRefreshTouchListener(this));
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    // Static accessors for PullToRefreshTouchListener

    public static View getContentView(PullToRefresh view) {
        return view.contentView;
    }

    public static View getIndicator(PullToRefresh view) {
        return view.indicator;
    }

    /** True when the list shows its first item with that item's top fully visible. */
    public static boolean isAtTop(PullToRefresh view, AbsListView list) {
        // An empty list counts as scrolled to the top, so it can still be pulled to refresh.
        if (list.getChildCount() == 0) {
            return true;
        }
        // The first row's top equals the list's top padding when the list is fully scrolled up. A
        // smaller value means that row is partly scrolled away.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public static boolean isTracking(PullToRefresh view) {
        return view.tracking;
    }

    public static void setTracking(PullToRefresh view, boolean tracking) {
        view.tracking = tracking;
    }

    public static float getStartY(PullToRefresh view) {
        return view.startY;
    }

    public static void setStartY(PullToRefresh view, float startY) {
        view.startY = startY;
    }

    public static boolean isHintShown(PullToRefresh view) {
        return view.hintShown;
    }

    public static void setHintShown(PullToRefresh view, boolean hintShown) {
        view.hintShown = hintShown;
    }

    /** No refresh keeps the bar shown: the list reloads under the action bar's progress. */
    public static boolean isRefreshing(PullToRefresh view) {
        // Always false: the bar is never held up while the list reloads.
        return false;
    }

    public static void setRefreshTriggered(PullToRefresh view, boolean triggered) {
        view.refreshTriggered = triggered;
    }

    public static float getLastDelta(PullToRefresh view) {
        return view.lastDelta;
    }

    public static void setLastDelta(PullToRefresh view, float lastDelta) {
        view.lastDelta = lastDelta;
    }

    public static float getPullDistance(PullToRefresh view) {
        // This is converted to pixels for the view's density on every call. Example: 120 dp at
        // density 2 is 240 px.
        return AppUtils.dpToPx(view.getContext(), PULL_DISTANCE_DP);
    }

    public static float getReturnThreshold(PullToRefresh view) {
        return AppUtils.dpToPx(view.getContext(), RETURN_THRESHOLD_DP);
    }

    public static long getLastHintTime(PullToRefresh view) {
        return view.lastHintTime;
    }

    public static void setLastHintTime(PullToRefresh view, long time) {
        view.lastHintTime = time;
    }

    /** The activity the widget is shown in, or null when its context is not one. */
    public static Activity getOwnerActivity(PullToRefresh view) {
        Context context = view.getContext();
        // The view's context may be a wrapper around the activity, so the chain of base contexts
        // is walked. Activity is itself a ContextWrapper, so it is tested inside the loop. The
        // walk ends with null at the first context that is no wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static OnRefreshListener getRefreshListener(PullToRefresh view) {
        return view.refreshListener;
    }
}
