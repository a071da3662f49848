/*
 * Draws the adapter's items as a vertical wheel and turns it by touch. Drags come through the
 * gesture detector's onScroll, while flings and settling animations run on the Scroller that
 * computeScroll reads each frame. Both paths hand pixel deltas to doScroll, which keeps
 * mScrollingOffset under one item height and moves mCurrentItem once for each whole item passed.
 * When the finger lifts with no animation running, or when an animation ends, settle animates the
 * leftover offset either to zero or on to the next item. Row height comes from measuring the
 * adapter's empty item once and is cached until a new adapter is set.
 */
package com.evnevel.widgets.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.evnevel.widgets.wheelview.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: it shows its adapter's items in a column with the current one in the middle
 * between two lines. Dragging or flinging turns it; when it comes to rest it settles on the
 * nearest item. Every change of the current item, by hand or by setCurrentItem, is reported to
 * the changing listeners.
 */
public class WheelView extends View {

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    /**
     * Pixel height of one row, measured lazily by getItemHeight. Zero means not yet measured, and
     * doScroll ignores all input until it is set.
     */
    private int mItemHeight;
    /** How far the items are moved from their rest position, less than one item either way. */
    private int mScrollingOffset;
    /**
     * Scroller positions count from the start of each fling or settle, so this holds the last
     * position read and lets computeScroll turn positions into deltas. It is reset to zero before
     * every fling and startScroll.
     */
    private int mLastScrollY;
    private View mItemView;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so negating it gives a
                // positive delta when the finger moves down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mItemHeight = 0;
        mScrollingOffset = 0;
        setCurrentItem(mCurrentItem);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getItemHeight(int width) {
        // The empty item's height is used for every row. It is measured at the view's width with
        // unbounded height.
        if (mItemHeight == 0 && mAdapter != null) {
            mItemView = mAdapter.getEmptyItem(mItemView, null);
            mItemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = mItemView.getMeasuredHeight();
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(getItemHeight(width) * mVisibleItems, heightMeasureSpec));
    }

    /** Moves the items by delta pixels, turning the current item over each whole item passed. */
    private void doScroll(int delta) {
        if (mAdapter == null || mItemHeight == 0 || mAdapter.getItemsCount() == 0) {
            return;
        }
        mScrollingOffset += delta;
        // Integer division truncates toward zero, so only whole items passed count. With height
        // 40, current item 5 and offset 30, a delta of 20 gives offset 50, count 1, target 4 and a
        // leftover offset of 10.
        int count = mScrollingOffset / mItemHeight;
        int target = Math.max(0, Math.min(mCurrentItem - count, mAdapter.getItemsCount() - 1));
        int offset = mScrollingOffset - (mCurrentItem - target) * mItemHeight;
        // no moving past the first or the last item
        if (target == 0 && offset > 0 || target == mAdapter.getItemsCount() - 1 && offset < 0) {
            offset = 0;
            mScroller.forceFinished(true);
        }
        // setCurrentItem zeroes mScrollingOffset, so the leftover offset has to be stored after
        // this call.
        setCurrentItem(target);
        mScrollingOffset = offset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = mGestureDetector.onTouchEvent(event);
        // If this up event started a fling, the Scroller is already running, and computeScroll
        // settles the wheel when the fling ends instead.
        if (event.getAction() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
            settle();
        }
        return handled;
    }

    /** Brings the nearest item to rest in the middle. */
    private void settle() {
        int offset = mScrollingOffset;
        if (offset == 0) {
            return;
        }
        // Past half an item the wheel moves on to the neighbouring item; otherwise it moves back,
        // and exactly half also goes back. With height 40, offset 25 gives distance 15, so
        // doScroll reaches 40 and turns one item. Offset 15 gives distance -15.
        int distance = Math.abs(offset) * 2 > mItemHeight ? (offset > 0 ? mItemHeight - offset : -mItemHeight - offset) : -offset;
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, distance, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollY);
            mLastScrollY = y;
            // settle returns at once when the offset is zero, which ends the chain once a settle
            // animation has brought the offset there.
            if (mScroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null || getItemHeight(getWidth()) == 0) {
            return;
        }
        float center = getHeight() / 2f;
        // One extra item beyond each half is drawn, so rows sliding in by the offset are painted.
        // With 5 visible items, items current-3 to current+3 are drawn.
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= mAdapter.getItemsCount()) {
                continue;
            }
            mItemView = mAdapter.getItem(i, mItemView, null);
            mItemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            mItemView.layout(0, 0, getWidth(), mItemHeight);
            canvas.save();
            // Centres the current row vertically and places every other row one item height per
            // index step away, with all rows shifted by the scroll offset.
            canvas.translate(0, center - mItemHeight / 2f + (i - mCurrentItem) * mItemHeight + mScrollingOffset);
            mItemView.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
    }
}
