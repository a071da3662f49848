// Stand-in for the ArcProgress library (com.czp.library): a 270-degree arc, open at the bottom, filled in
// proportion to progress / max.
package com.czp.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final int UNFINISHED_COLOR = 0x33FFFFFF;
    private static final int FINISHED_COLOR = 0xFFFFFFFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public ArcProgress(Context context, AttributeSet attrs) {
        // XML attributes go only to View: colours and stroke width are fixed here, whereas the
        // library reads them from its styled attributes.
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mArcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        mPaint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(mArcRect, 135, 270, false, mPaint);
        mPaint.setColor(FINISHED_COLOR);
        canvas.drawArc(mArcRect, 135, 270f * mProgress / mMax, false, mPaint);
    }
}
