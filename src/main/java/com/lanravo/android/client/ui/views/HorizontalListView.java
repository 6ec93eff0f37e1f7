package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.lanravo.HorizontalListViewDataObserver;
import com.lanravo.HorizontalListViewLayoutRunnable;
import com.lanravo.HorizontalListViewGestureListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * View that showcases a list of items in a horizontal manner. Supports multiple
 * columns, as well:<br/><br/>
 * <pre>
 * {@code HorizontalListView hlv = new HorizontalListView(context);
 * hlv.setNumColumns(2);
 * hlv.setAdapter(adapter);
 * }</pre>
 */
public class HorizontalListView extends AdapterView {

    /** The current scroll position. */
    public int scrollX;

    // Left-most index of current view
    private int leftIndex = -1;
    // Right-most index of current view
    private int rightIndex = 0;
    // Maximum scroll position limit
    private int maxScrollX = Integer.MAX_VALUE;
    // Offset of current first item
    private int displayOffset = 0;
    // Reference to the adapter
    public  ListAdapter       adapter;

    /**
     * Views that scrolled off either edge are kept here and passed back to the adapter as
     * convertView when items are added.
     */
    private Queue<View> recycler = new LinkedList<>();

    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private AdapterView.OnItemClickListener    onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    // Provide a means for observing changed data
    private DataSetObserver dataSetObserver = new HorizontalListViewDataObserver(this);

    private boolean dataChanged = false;
    private boolean useChildHeight = true;

    // Scrolling function
    private Scroller scroller;
    // Perform calculations based on gesture motion
    private GestureDetector gestureDetector;
    // Last-known X scroll position
    private int lastScrollX;

    private GestureDetector.OnGestureListener gestureListener =
            new HorizontalListViewGestureListener(this);

    private boolean    interceptTouch   = false;
    private int        numColumns       = 1;

    /**
     * These static accessors give the helper classes access to private state.
     */
    public static void resetList(HorizontalListView view){
        view.reset();
    }

    public static boolean markDataChanged(HorizontalListView view, boolean changed){
        view.dataChanged = true;
        return true;
    }

    public static AdapterView.OnItemClickListener getOnItemClickListener(HorizontalListView view){
        return view.onItemClickListener;
    }

    public static boolean markInterceptTouch(HorizontalListView view, boolean intercept){
        view.interceptTouch = true;
        return true;
    }

    public static int getFirstPosition(HorizontalListView view){
        return view.leftIndex;
    }

    public static AdapterView.OnItemSelectedListener getOnItemSelectedListener(HorizontalListView view){
        return view.onItemSelectedListener;
    }

    public static AdapterView.OnItemLongClickListener getOnItemLongClickListener(HorizontalListView view){
        return view.onItemLongClickListener;
    }

    public HorizontalListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initState();
    }

    public HorizontalListView(Context context){
        super(context);
        initState();
    }

    /**
     * The new count applies to children measured after this call; no layout is requested.
     */
    public void setNumColumns(int numColumns){
        this.numColumns = numColumns;
    }

    /**
     * Children always cover adapter items leftIndex + 1 to rightIndex - 1. A leftIndex of -1 and
     * rightIndex of 0 mean nothing is laid out yet. maxScrollX stays at Integer.MAX_VALUE until
     * the last item is added.
     */
    private synchronized void initState(){
        leftIndex = -1;
        rightIndex = 0;
        displayOffset = 0;
        lastScrollX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        recycler.clear();
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        onItemLongClickListener = listener;
    }

    @Override
    public Adapter getAdapter(){
        return adapter;
    }

    @Override
    public View getSelectedView(){
        return null;
    }

    @Override
    public void setAdapter(Adapter adapter){
        setAdapter((ListAdapter)adapter);
    }

    public void setAdapter(ListAdapter adapter){
        // The old adapter is unregistered first so it stops notifying this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        if (this.adapter != null) this.adapter.registerDataSetObserver(dataSetObserver);
        reset();
    }

    /**
     * Sets a flag that represents whether or not the height of this View should be pulled from the
     * current children.
     *
     * @param useChildHeight    true to measure to the max height of the current child views,
     *                          false to measure to the max height of all of the adapter's views
     */
    public void setHeightMeasureMode(boolean useChildHeight){
        if (this.useChildHeight != useChildHeight){
            this.useChildHeight = useChildHeight;
            requestLayout();
        }
    }

    private synchronized void reset(){
        initState();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position){
        if (onItemSelectedListener != null)
                onItemSelectedListener.onItemSelected(this, getChildAt(position),
                                                      position, adapter.getItemId(position));
    }

    private void addAndMeasureChild(final View child, int viewPos){
        LayoutParams params = child.getLayoutParams();
        if (params == null) params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                      LayoutParams.MATCH_PARENT);
        // No layout is requested here because this runs inside onLayout. A viewPos of -1 appends
        // on the right, and 0 inserts on the left.
        addViewInLayout(child, viewPos, params, false);
        // Each child may be at most one column wide. Example: width 600, no padding and 2 columns
        // give 300 px. The height limit is the full content height.
        int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / numColumns;
        int columnHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST),
                      MeasureSpec.makeMeasureSpec(columnHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an EXACTLY height, the size from super is kept. Otherwise the tallest view sets the
        // height: current children are measured at most one column wide, adapter views with an
        // unconstrained spec of 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY){
            int height = 0;
            if (useChildHeight){
                // Measure the current children
                int columnWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / numColumns;
                for (int i = 0, len = getChildCount(); i < len; i++){
                    View v = getChildAt(i);
                    v.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST), 0);
                    height = v.getMeasuredHeight() > height ? v.getMeasuredHeight() : height;
                }
            }else{
                // One view per view type is kept and passed back as convertView, so the adapter
                // can reuse it for every item of that type.
                HashMap<Integer, View> viewTypes = new HashMap<>();
                for (int i = 0, len = adapter.getCount(); i < len; i++){
                    int vt = adapter.getItemViewType(i);
                    View v = viewTypes.get(vt);
                    v = adapter.getView(i, v, this);
                    viewTypes.put(vt, v);
                    v.measure(0, 0);
                    height = v.getMeasuredHeight() > height ? v.getMeasuredHeight() : height;
                }
            }
            // If we're shooting for an "at most" measurement, we can
            // cap the value of height at that "at most" measurement
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
                // Only AT_MOST caps the height. UNSPECIFIED keeps the tallest view's height.
                int suggestedHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (suggestedHeight < height) height = suggestedHeight;
            }
            int width = getMeasuredWidth();
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // All children are dropped so they are re-added and measured against the new size.
        reset();
    }

    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        if (adapter == null) return;
        // If the adapter's data changed, rebuild the views
        // while keeping the scroll position
        if (dataChanged){
            // Reset all relevant variables, and save scroll position
            int oldScrollX = lastScrollX;
            initState();
            removeAllViewsInLayout();
            scrollX = oldScrollX;
            dataChanged = false;
        }
        // Quickly kill a running scroller if we've
        // hit the minimum or maximum scroll position
        if (scroller.computeScrollOffset()) scrollX = scroller.getCurrX();
        // scrollX is kept within 0 to maxScrollX.
        if (scrollX <= 0){
            scrollX = 0;
            scroller.forceFinished(true);
        }
        if (scrollX >= maxScrollX){
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }

        // CHECK AGAINST RELATIVE CURRENT SCREEN POSITION
        int dX = lastScrollX - scrollX;
        View firstChild = getChildAt(0);
        while (firstChild != null && firstChild.getRight() + dX <= 0){
            // Remove offscreen view
            // NOTE: we'll want to reference these later
            displayOffset += firstChild.getMeasuredWidth();
            recycler.offer(firstChild);
            removeViewInLayout(firstChild);
            leftIndex++;
            // Record new firstChild during loop and not outside
            firstChild = getChildAt(0);
        }
        View lastChild = getChildAt(getChildCount() - 1);
        while (lastChild != null && lastChild.getLeft() + dX >= getWidth()){
            // Remove offscreen view
            // NOTE: we'll want to reference these later
            recycler.offer(lastChild);
            removeViewInLayout(lastChild);
            // rightIndex steps back so the removed item is the next one added on the right.
            rightIndex--;
            // Record new lastChild during loop and not outside
            lastChild = getChildAt(getChildCount() - 1);
        }

        // CHECK AGAINST RELATIVE CURRENT SCREEN POSITION
        lastChild = getChildAt(getChildCount() - 1);
        int lastChildRight = (lastChild != null ? lastChild.getRight() : 0);
        // FILL SCREEN OVER LASTCHILD
        while (lastChildRight + dX < getWidth() && rightIndex < adapter.getCount()){
            // RETRIEVE CURRENT VIEW, ASSIGN AND MEASURE IT
            View newView = adapter.getView(rightIndex, pollRecycled(), this);
            addAndMeasureChild(newView, -1);
            lastChildRight += newView.getMeasuredWidth();

            // This is the scroll that puts the last item's right edge at the view's right edge.
            // Example: lastScrollX 0, right edge 1500 and width 600 give 900. Content narrower
            // than the view gives 0.
            if (rightIndex == adapter.getCount() - 1) maxScrollX = lastScrollX
                                                                   + lastChildRight
                                                                   - getWidth();
            if (maxScrollX < 0) maxScrollX = 0;
            rightIndex++;
        }

        // CHECK AGAINST RELATIVE CURRENT SCREEN POSITION
        firstChild = getChildAt(0);
        int firstChildLeft = (firstChild != null ? firstChild.getLeft() : 0);
        // FILL SCREEN OVER FIRSTCHILD
        while (firstChildLeft + dX > 0 && leftIndex >= 0){
            // RETRIEVE CURRENT VIEW, ASSIGN AND MEASURE IT
            View newView = adapter.getView(leftIndex, pollRecycled(), this);
            addAndMeasureChild(newView, 0);
            // displayOffset moves left by each added width so the layout below starts far enough
            // left to fit the new child.
            firstChildLeft -= newView.getMeasuredWidth();
            leftIndex--;
            displayOffset -= newView.getMeasuredWidth();
        }

        // ---- EXECUTE FRAME FULL UPDATE - USE LAYOUT FUNCTIONALITY ----
        if (getChildCount() > 0){
            int childTop = getPaddingTop();
            // Children are laid out back to back in one row starting from displayOffset, all at
            // the top padding.
            displayOffset += dX;
            int childLeft = displayOffset + getPaddingLeft();
            // CHECK EVERY INVOLVED VIEW, LAYOUT TO CURRENT CALCULATION
            for (int i = 0; i < getChildCount(); i++){
                View child = getChildAt(i);
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                child.layout(childLeft, childTop, childLeft + cw, childTop + ch);
                childLeft += cw; // Keep moving right
            }
        }

        // FINALLY, UPDATE SCROLL OFFSET FOR NEXT OnLayout() LOOP
        lastScrollX = scrollX;
        // The runnable is posted only while the scroller is still running.
        if (!scroller.isFinished()) post(new HorizontalListViewLayoutRunnable(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // The non-short-circuit | lets the gesture detector see every event, even ones a child
        // consumed.
        return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // While this flag is set the whole gesture goes to this view instead of the children. It
        // is cleared on ACTION_UP.
        return interceptTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_UP) interceptTouch = false;
        return super.onTouchEvent(event);
    }

    public final boolean fling(float velocityX){
        synchronized (this){
            // Velocity is negated because a leftward swipe, with negative velocityX, must increase
            // scrollX. The fling is bounded to 0 through maxScrollX and is applied by the layout
            // requested below.
            scroller.fling(scrollX, 0, (int)-velocityX, 0, 0, maxScrollX, 0, 0);
        }
        requestLayout();
        return true;
    }

    public final boolean stopScrolling(){
        scroller.forceFinished(true);
        return true;
    }

    private View pollRecycled(){
        View v = recycler.poll();
        return adapter.getViewTypeCount() == 1 ? v : null;
    }
}
