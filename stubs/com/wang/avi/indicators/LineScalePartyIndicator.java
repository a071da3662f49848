// Stand-in for AVLoadingIndicatorView's LineScalePartyIndicator (com.wang.avi.indicators): four bars that grow and
// shrink, each at its own pace, drawn for the current time.
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class LineScalePartyIndicator extends Drawable {
    private static final int[] DURATIONS = {1260, 430, 1010, 730};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineScalePartyIndicator() {
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float lineWidth = bounds.width() / 9f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < DURATIONS.length; i++) {
            // Each bar's scale comes straight from the clock here, so bars never pause or wait,
            // whereas the library drives them with animators that the view starts and stops, each
            // bar with its own start delay.
            float scale = 0.75f + 0.25f * (float) Math.cos(2 * Math.PI * (now % DURATIONS[i]) / DURATIONS[i]);
            float halfHeight = bounds.height() / 2f * scale;
            float left = bounds.left + lineWidth * (2 * i + 1);
            canvas.drawRoundRect(left, bounds.exactCenterY() - halfHeight, left + lineWidth, bounds.exactCenterY() + halfHeight,
                    lineWidth / 2, lineWidth / 2, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
