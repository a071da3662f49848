/*
 * Moves the whole layout by changing one value, the header's top margin. At rest the margin is
 * minus one bar height, which hides the header above the view. Raising it toward zero pulls the
 * content down and reveals the header, and lowering it toward minus two bar heights pushes the
 * content up and reveals the footer. A drag is intercepted only when startPull finds the content
 * at the matching edge and a listener set. onTouchEvent then tracks the margin and, on release,
 * either enters the refreshing state and calls the listener or springs back. While refreshing is
 * set, no new pull starts until the matching complete method is called.
 */
package com.zenmelia.teamlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical layout around one list or scroll view (its child in the layout) with a header above
 * and a footer below it. Pulling down at the top of the content shows the header and, released
 * far enough, refreshes (OnHeaderRefreshListener); pulling up at the bottom does the same with the
 * footer (OnFooterRefreshListener). Each pull works only while its listener is set, and ends with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * pullState is 0 when no pull is active; otherwise it holds one of these values.
     */
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    public interface OnHeaderRefreshListener {
        public void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        public void onFooterRefresh(PullToRefreshView view);
    }

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private TextView header;
    private TextView footer;
    private int barHeight;
    private View content;
    private int lastY;
    private int pullState;
    private boolean refreshing;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Bars are 50 dp tall, which is 100 px at density 2; every margin threshold below is
        // measured in this unit.
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several children qualify, the last one becomes content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView || getChildAt(i) instanceof ScrollView) {
                content = getChildAt(i);
            }
        }
        header = newBar("下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // A negative margin of one bar height keeps the header above the visible area at rest.
        params.topMargin = -barHeight;
        // Index 0 puts the header before the content, so its margin shifts everything below it.
        addView(header, 0, params);
        footer = newBar("上拉加载更多");
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    private TextView newBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    // 禁止上拉加载
    public void disableScroolUp() {
        pullLoadEnable = false;
    }

    private boolean atTop() {
        if (content instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) content;
            // An empty list counts as at the top; otherwise the first item must be showing and not
            // scrolled under the top padding.
            return list.getChildCount() == 0
                    || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return content.getScrollY() == 0;
    }

    private boolean atBottom() {
        if (content instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) content;
            View last = list.getChildAt(list.getChildCount() - 1);
            // A list with no child views counts as at the bottom.
            return last == null || list.getLastVisiblePosition() == list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        // onFinishInflate only picks an AdapterView or a ScrollView, so any other content here is
        // a ScrollView. It is at the bottom once its child's height fits within its own height
        // plus the scroll offset.
        return ((ScrollView) content).getChildAt(0).getHeight() <= content.getHeight() + content.getScrollY();
    }

    // 是否由本控件处理这次拖动
    private boolean startPull(int dy) {
        // While a refresh is running, or when there is no content child, the children keep the
        // touch.
        if (refreshing || content == null) {
            return false;
        }
        if (dy > 0 && headerListener != null && pullRefreshEnable && atTop()) {
            pullState = PULL_DOWN;
        } else if (dy < 0 && footerListener != null && pullLoadEnable && atBottom()) {
            pullState = PULL_UP;
        }
        // A drag in a disabled direction, or one that moves away from the edge, leaves pullState
        // at 0.
        return pullState != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw screen Y is used because this view moves during the drag, which would skew
        // coordinates taken relative to it.
        int y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = y;
            // ACTION_DOWN is never intercepted, so children still receive taps and ordinary
            // scrolls.
            pullState = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true sends the rest of the gesture to onTouchEvent.
            return startPull(y - lastY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Also starts a pull here for gestures that come straight to this view because no
                // child took them.
                if (pullState != 0 || startPull(y - lastY)) {
                    // Half of the finger movement is applied, as resistance. With 100 px bars, a
                    // 240 px drag from rest gives -100 + 120 = 20, which is past 0, so releasing
                    // refreshes.
                    int top = getTopMargin() + (y - lastY) / 2;
                    if (pullState == PULL_DOWN) {
                        // Clamped so that a pull-down cannot push the header higher than its
                        // resting place.
                        setTopMargin(Math.max(top, -barHeight));
                        header.setText(getTopMargin() >= 0 ? "松开刷新" : "下拉刷新");
                    } else {
                        // Clamped the other way, so a pull-up never reveals the header.
                        setTopMargin(Math.min(top, -barHeight));
                        // The release threshold is a margin at or below minus two bar heights,
                        // where the whole footer shows.
                        footer.setText(getTopMargin() <= -2 * barHeight ? "松开加载" : "上拉加载更多");
                    }
                }
                // Updated on every move, so each step adds only its own delta.
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullState == PULL_DOWN && getTopMargin() >= 0) {
                    refreshing = true;
                    setTopMargin(0);
                    header.setText("正在刷新...");
                    headerListener.onHeaderRefresh(this);
                } else if (pullState == PULL_UP && getTopMargin() <= -2 * barHeight) {
                    refreshing = true;
                    setTopMargin(-2 * barHeight);
                    footer.setText("正在加载...");
                    footerListener.onFooterRefresh(this);
                } else if (pullState != 0) {
                    // A pull released short of its threshold springs back to rest.
                    setTopMargin(-barHeight);
                }
                pullState = 0;
                break;
        }
        // Always true, so this view keeps receiving the moves and the release of any gesture that
        // reaches it.
        return true;
    }

    private int getTopMargin() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again makes the view request a new layout pass.
        header.setLayoutParams(params);
    }

    public void onHeaderRefreshComplete() {
        // Must be called once a header refresh is done, or startPull refuses every later pull.
        refreshing = false;
        setTopMargin(-barHeight);
        header.setText("下拉刷新");
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        setTopMargin(-barHeight);
        footer.setText("上拉加载更多");
    }
}
