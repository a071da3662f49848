/*
 * Draws one dot for each page of a bound ViewPager in a horizontally centred row, with the current
 * page in the fill colour and the others in the page colour. setViewPager registers a page-change
 * listener that updates mCurrentPage and redraws. onMeasure sizes the height to one dot plus
 * padding, and onDraw lays the dots out from the adapter's count. Rebinding first removes the
 * listener from the previous pager.
 */
package com.ralverel.lib.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 功能描述：<br> ViewPager 的圆点指示器，当前页为实心填充色，其余页为页面色
 */
public class CirclePageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFillColor = Color.WHITE;
    /**
     * Translucent white, with alpha 0x66 in the top byte.
     */
    private int mPageColor = 0x66FFFFFF;
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius is 3dp; at density 2.0 that is 6px.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPageColor = pageColor;
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // A new radius changes the measured height, so the view must be laid out again as well as
        // redrawn.
        requestLayout();
        invalidate();
    }

    /**绑定ViewPager，跟随其翻页*/
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        // viewPager must not be null here.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Starts from the pager's current item, so a pager that has already moved is shown
        // correctly before any page change happens.
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Field initialisers run before any method call, so this listener exists before setViewPager
     * uses it.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot's diameter plus padding plus 1; for example, radius 6 with 4px padding
        // top and bottom gives 12+8+1 = 21px. resolveSize keeps it within the parent's limit.
        int height = (int) Math.ceil(mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        // getDefaultSize takes the offered size for both exact and at-most specs, so the view
        // fills the available width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is bound; an empty adapter draws nothing,
        // because the loop below never runs.
        if (mViewPager == null || mViewPager.getAdapter() == null) return;
        int count = mViewPager.getAdapter().getCount();
        // 圆点间距为三倍半径，整体水平居中
        float spacing = mRadius * 3;
        // For a width of 300, radius 6 (spacing 18) and 5 pages, startX = 150 - 18*4/2 = 114, so
        // the dots fall at 114 to 186 around the centre at 150.
        float startX = getWidth() / 2f - spacing * (count - 1) / 2f;
        // Vertical centre of the area inside the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? mFillColor : mPageColor);
            canvas.drawCircle(startX + spacing * i, cy, mRadius, mPaint);
        }
    }
}
