/*
 * Draws 27 index labels, A to Z and #, in equal vertical slots, and maps touches to a slot. Down
 * and move events select the slot under the finger. Only when the slot changes do they update the
 * hint text, call the listener and redraw with the selection highlighted. Up and cancel events
 * clear the selection and hide the hint without calling the listener.
 */
package com.ralverel.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 功能描述：<br> 竖直排列的 A-Z(及#) 索引栏，按下或滑动到某个字母时回调该字母，
 * 并在提示文本(若已设置)中显示该字母，抬起时隐藏提示
 */
public class LetterView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**当前选中的字母位置，-1为未选中*/
    private int mCurrentIndex = -1;
    private OnLetterChangeListener mOnLetterChangeListener;
    private TextView mHintLetterText;

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**设置显示当前字母的提示文本*/
    public void setHintLetterText(TextView hintLetterText) {
        mHintLetterText = hintLetterText;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mOnLetterChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = (float) getHeight() / LETTERS.length;
        // The text fills 80% of the slot height or of the view width, whichever is smaller, so
        // labels fit both ways.
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mCurrentIndex ? Color.parseColor("#F25D53") : Color.parseColor("#666666"));
            // Centres each label in its slot by taking the slot's middle minus half of ascent plus
            // descent, where ascent is negative.
            float baseline = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps Y to a slot in proportion to the height. For example, height 540 gives 20 px slots,
        // and Y 105 gives 5.25, which is slot 5, "F". The clamping covers a finger dragged above
        // or below the view.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 字母改变时才回调
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mHintLetterText != null) {
                        mHintLetterText.setText(LETTERS[index]);
                        mHintLetterText.setVisibility(View.VISIBLE);
                    }
                    if (mOnLetterChangeListener != null) {
                        mOnLetterChangeListener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                if (mHintLetterText != null) {
                    mHintLetterText.setVisibility(View.GONE);
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the move and up events coming to this view.
        return true;
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }
}
