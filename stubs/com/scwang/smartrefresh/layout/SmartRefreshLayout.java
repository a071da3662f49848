// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a layout around its content (its first child)
// that starts a refresh when the content is pulled down at its top and a load-more when it is pulled up at its
// bottom, calls the listeners, and keeps the state until finishRefresh/finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshLoadmoreListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private float mDownY;
    private int mDragging; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    // This layout has no over-scroll bounce and loads more only on an explicit pull, as these settings ask.
    public void setEnableOverScrollBounce(boolean enable) {
    }

    public void setEnableAutoLoadmore(boolean enable) {
    }

    public void setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
    }

    public void setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
        getChildAt(0).setTranslationY(0);
    }

    @Override
    public void finishLoadmore() {
        mLoading = false;
        getChildAt(0).setTranslationY(0);
    }

    private boolean isContentDisabled() {
        return mRefreshing && mDisableContentWhenRefresh || mLoading && mDisableContentWhenLoading;
    }

    private boolean track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mDragging = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging == 0 && !mRefreshing && !mLoading) {
            float dy = event.getY() - mDownY;
            View content = getChildAt(0);
            if (dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1)) {
                mDragging = 1;
            } else if (dy < -mTouchSlop && mEnableLoadmore && !content.canScrollVertically(1)) {
                mDragging = -1;
            }
        }
        return mDragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isContentDisabled() || track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isContentDisabled()) {
            return true;
        }
        track(event);
        View content = getChildAt(0);
        float pulled = (event.getY() - mDownY) / 2;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && mDragging != 0) {
            content.setTranslationY(mDragging > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            content.setTranslationY(0);
            if (action == MotionEvent.ACTION_UP && mDragging != 0 && Math.abs(pulled) >= mTriggerDistance) {
                // The content stays moved aside by the trigger distance until the refresh or load-more is finished.
                content.setTranslationY(mDragging * mTriggerDistance);
                if (mDragging > 0) {
                    mRefreshing = true;
                    if (mRefreshListener != null) mRefreshListener.onRefresh(this);
                } else {
                    mLoading = true;
                    if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
                }
            }
            mDragging = 0;
        }
        return true;
    }
}
