/*
 * The first child is measured to the row's width and the others at their own width, then all are
 * laid out side by side. The row moves its children by scrolling itself. Drags arrive through
 * onRequireTouchEvent, and the settle after release runs through mScroller and computeScroll.
 */
package com.evnevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides sideways: its first child (the content) fills the row, and any further
 * children (buttons such as delete) wait beyond its right edge. The adapter feeds the row's
 * touches in through onRequireTouchEvent; dragging left reveals the buttons, and on release the
 * row settles open or closed, whichever is nearer.
 */
public class SwipeItemView extends ViewGroup {

    private final Scroller mScroller;
    /**
     * The raw x of the previous event: each move scrolls by the finger's change since then, and
     * raw coordinates do not shift as the row scrolls.
     */
    private float mLastX;

    public SwipeItemView(Context context) {
        this(context, null);
    }

    public SwipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setContentView(View view) {
        addView(view, 0);
    }

    /**
     * The farthest the row can scroll, the sum of the widths of all children after the first; it
     * is 0 when only the content is present.
     */
    private int getHiddenWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children after the first are measured with an unspecified width, so their own layout
            // width decides it and they may reach past the row's edge.
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child gets the row's full height, whatever height it measured.
            child.layout(left, 0, left + child.getMeasuredWidth(), getHeight());
            left += child.getMeasuredWidth();
        }
    }

    public void onRequireTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running settle lets the finger take over from the current offset.
                mScroller.abortAnimation();
                mLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. with scroll 30, last x 200 and raw x 180, this gives 50, then it is clamped
                // to the range 0 to the hidden width.
                int scrollX = (int) (getScrollX() + mLastX - event.getRawX());
                scrollTo(Math.max(0, Math.min(scrollX, getHiddenWidth())), 0);
                mLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // E.g. with a hidden width of 160, a scroll of 90 settles open at 160, while a
                // scroll of 80 closes to 0.
                int target = getScrollX() * 2 > getHiddenWidth() ? getHiddenWidth() : 0;
                mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                invalidate();
                break;
        }
    }

    @Override
    public void computeScroll() {
        // The offset stops advancing once the settle ends; until then postInvalidate requests the
        // next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
