/*
 * A horizontal list that makes one child view per adapter item, but only during onMeasure and only
 * when it has no children; rebuild() drops all children to force this. onLayout places the
 * children edge to edge and derives mMaxScrollX, which bounds both drag scrolling and flings.
 * Scrolling moves the view's own scroll offset, not the children. Every touch first goes through
 * normal dispatch and then to the gesture detector, and the Scroller drives flings frame by frame
 * through computeScroll.
 */
package com.evnevel.activity.find.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right: it shows every item view of its adapter in a row, scrolls and
 * flings sideways, and reports a tap on an item to the item click listener after making that
 * item the selected one (the adapter can ask getSelectedItemPosition to mark it).
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Holds INVALID_POSITION until a tap or a setSelection call sets it; it is not reset when the
     * adapter changes.
     */
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * This is the total width of the children minus the view's width, never less than 0. For
     * example, 600 px of children in a 500 px view gives 100.
     */
    private int mMaxScrollX;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Any data change or invalidation drops every child, so the next measure pass makes all item
     * views again from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling in progress. Returning true lets the detector go on
                // to report scrolls, flings and taps for this gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a parent, such as a vertical scroller, from taking the gesture over once a
                // sideways drag has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left. With scrollX 100, distanceX 50
                // and mMaxScrollX 120, the result is clamped to 120; a result below 0 becomes 0.
                scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, mMaxScrollX)), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a finger moving left (negative velocityX) must
                // increase scrollX. The fling is bounded to 0..mMaxScrollX.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    // Hit rects are in content coordinates, so the tap's x is shifted by the
                    // current scroll. Each child index equals its adapter position, because every
                    // item gets a child and they are added in order.
                    if (rect.contains((int) e.getX() + getScrollX(), (int) e.getY())) {
                        // The selection is set before the listener is called, so the listener
                        // reads the new value from getSelectedItemPosition.
                        setSelection(i);
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter always starts scrolled to the left edge.
        scrollTo(0, 0);
        rebuild();
    }

    @Override
    public View getSelectedView() {
        // A child index can be used as a position here because each item has exactly one child, in
        // adapter order.
        return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** Selects an item; its view is made again so the adapter can show it selected. */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        rebuild();
    }

    private void rebuild() {
        // After the views are removed, the child count is 0, which makes onMeasure build them
        // again from the adapter.
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each item view is built with a null convertView, so no view is recycled; an empty
        // adapter leaves no children and a measured width of 0.
        if (mAdapter != null && getChildCount() == 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // A view without layout params gets wrap_content width and match_parent height.
                addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A positive fixed width is measured exactly. wrap_content or match_parent (both
            // non-positive) is measured unspecified, so the child takes its natural width. The
            // height follows the parent spec less the vertical padding.
            child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The natural size is the summed width and the tallest child plus vertical padding;
        // resolveSize fits this to the parent's constraints.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children start at x 0 and are placed edge to edge; the left padding is not applied,
        // while the top padding is.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // If a rebuild or resize shrinks the content, the current scroll is pulled back inside the
        // new range. For example, scrollX 150 with a new max of 100 becomes 100.
        mMaxScrollX = Math.max(0, x - (right - left));
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the Scroller's current x and posts another
        // invalidate, until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. The gesture detector then always sees it too, and the
        // event counts as handled if either one used it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev) || handled;
    }
}
