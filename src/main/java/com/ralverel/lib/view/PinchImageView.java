/*
 * Zooms and pans its image by drawing it through a translate followed by a scale on the canvas.
 * The scale detector sees every event, while the gesture detector gets events only when no pinch
 * is in progress, so two fingers zoom and one finger pans. Both paths update the scale and the
 * translation, then limitAndRedraw clamps the translation and redraws.
 */
package com.ralverel.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 功能描述：<br> 可双指缩放、单指拖动的图片控件，缩放范围 1-4 倍，图片不会被拖出控件边界
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private float mScale = 1f;
    private float mTranslateX = 0f;
    private float mTranslateY = 0f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 以双指中心为焦点缩放
                float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float fx = detector.getFocusX(), fy = detector.getFocusY();
                // Keeps the content point under the fingers' focus fixed. At scale 1, translate 0
                // and focus 100, doubling the scale gives translate -100, and content point 100
                // then draws at 2*100-100 = 100.
                mTranslateX = fx - (fx - mTranslateX) * newScale / mScale;
                mTranslateY = fy - (fy - mTranslateY) * newScale / mScale;
                mScale = newScale;
                limitAndRedraw();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                limitAndRedraw();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**平移限制在放大后的内容不离开控件的范围内*/
    private void limitAndRedraw() {
        // The allowed range runs from width*(1-scale) to 0, for example -500 to 0 for width 500 at
        // scale 2. At scale 1 the translation is forced to 0.
        mTranslateX = Math.max(getWidth() * (1 - mScale), Math.min(0, mTranslateX));
        mTranslateY = Math.max(getHeight() * (1 - mScale), Math.min(0, mTranslateY));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
