/*
 * A round hold-to-unlock control. A press starts an animator that grows a filled sector from 0 to
 * 360 degrees, and reaching 360 calls the OnUnlockListener; release or cancel stops the animator
 * and resets the sector. onDraw paints a coloured disc, then a white disc inset by the stroke
 * width to leave a ring (green while pressed, red otherwise), then the sector inside the ring.
 */
package com.evnevel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralverel.lib.helper.AnimHelper;
import com.ralverel.lib.utils.DensityUtils;

/**
 *  描述: 按住画满扇形后解锁的圆形控件
 */

public class CircleLockView extends View {

    /**
     * Starts as 4 and is converted from dp to pixels in the constructor; setStrokeWidth stores its
     * value as given, and onDraw uses it as pixels.
     */
    private int mStrokeWidth=4;//圆线的宽度
    private ValueAnimator mValueAnimator; //扇形动画器
    /**
     * Degrees swept clockwise from the top; set by the animator and reset to 0 on release.
     */
    private int mSweepAngle=0;  //绘制扇形的角度
    private Paint mPaint;
    private boolean mIsTouch=false;
    private Bitmap mFigerprintBitmap; //指纹图标
    private OnUnlockListener mOnUnlockListener;

    public CircleLockView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokeWidth= DensityUtils.dp2px(context,mStrokeWidth);
    }

    public CircleLockView(Context context) {
        this(context,null);
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void setOnUnlockListener(OnUnlockListener l) {
        mOnUnlockListener = l;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the width alone and centres use integer division, so a
        // 201-pixel-wide canvas gives centre x and radius 100.
        int width=canvas.getWidth();
        int height = canvas.getHeight();
        if (mIsTouch) {
            mPaint.setColor(Color.GREEN);
        }else {
            mPaint.setColor(Color.parseColor("#f25d53"));
        }

        //外圆背景  未按下时红色
        canvas.drawCircle(width/2,height/2,width/2,mPaint);

        //画空心的圆  空白
        mPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(width/2,height/2,width/2-mStrokeWidth,mPaint);

        //画扇形
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#ddf25d53"));
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // Start angle -90 puts the first edge at twelve o'clock, and bounds inset by the
            // stroke width keep the sector inside the ring; the four-float drawArc overload needs
            // API 21.
            canvas.drawArc(mStrokeWidth,mStrokeWidth,width-mStrokeWidth,height-mStrokeWidth,
                    -90,mSweepAngle,true,mPaint);
        }else {
            canvas.drawArc(new RectF(mStrokeWidth,mStrokeWidth,width-mStrokeWidth,height-mStrokeWidth),-90,
                            mSweepAngle,true,mPaint);
        }

    }

    private void start() {
        mValueAnimator = AnimHelper.startValueAnimator(0, 360, 2000, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value= (int) animation.getAnimatedValue();
                mSweepAngle = value;
                // Unlock fires only when the animated int equals exactly 360.
                if (mSweepAngle==360) {
                    if (mOnUnlockListener != null) {
                        mOnUnlockListener.onUnlock();
                    }
                }
                postInvalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouch=true;
                start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouch=false;
                mValueAnimator.cancel();
                mSweepAngle=0;
                postInvalidate();
        }
        // Returning true keeps the rest of the gesture coming, which is needed to receive
        // ACTION_UP.
        return true;
    }


    public interface OnUnlockListener{
        void onUnlock();
    }
}
