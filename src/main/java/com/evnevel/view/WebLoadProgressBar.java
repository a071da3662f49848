/*
 * Draws a loading bar whose filled width follows a progress value from 0 to 100. setProgress
 * animates mProgress upward from its current value, and each animation frame redraws the view.
 * onDraw paints the full background and then the filled part, and marks the bar finished at 100 so
 * that the next setProgress starts again from 0.
 */
package com.evnevel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralverel.lib.helper.AnimHelper;

public class WebLoadProgressBar extends View {
	private Paint mPaint;
	private int mProgress = 0;
	private int mStartProgress = 0;
	private ValueAnimator mValueAnimator;
	private boolean mIsFinish = false;

	public WebLoadProgressBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public WebLoadProgressBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();
		mPaint.setColor(Color.parseColor("#FF862D27"));
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, mPaint);

        // Between 1 and 99 the fill width scales by width / 100, so 40 on a 500-pixel-wide canvas
        // fills 200 pixels. At 0 only the background is drawn.
        if (mProgress > 0 && mProgress < 100) {
			mPaint.setColor(Color.parseColor("#f14b3f"));
			canvas.drawRect(0, 0, mProgress * (canvasWidth / 100f), canvasHeight, mPaint);
		}
		if (mProgress == 100) {
			mPaint.setColor(Color.parseColor("#f14b3f"));
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, mPaint);
			mIsFinish = true;
		}
	}

	public void setProgress(int progress) {
		//当前状态已经完成并且结果为100
		if (mIsFinish && mProgress == 100) {
			// After a completed load, resetting to 0 lets the next load animate from the start
			// instead of being dropped by the backward check below.
			init();
		}

		mStartProgress = mProgress;
		//新进度小于当前进度时不处理
		if (mStartProgress > progress) {
			// Lower targets are ignored, so progress never moves backward within one load. An
			// equal target still starts a new animation.
			return;
		}

		if (mValueAnimator != null) {
			// Cancelling first stops two animators from writing mProgress at the same time.
			mValueAnimator.cancel();
		}
		mValueAnimator = AnimHelper.startValueAnimator(mStartProgress, progress, 1000, new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (int) animation.getAnimatedValue();
				postInvalidate();
			}
		});
	}

	public void init() {
		mProgress = 0;
		mIsFinish = false;
		if (mValueAnimator != null) {
			mValueAnimator.cancel();
		}
	}
}
