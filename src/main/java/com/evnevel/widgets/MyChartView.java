package com.evnevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * A line chart of x to y values (for a room run: distance in km to time taken). The points are
 * drawn left to right in x order, evenly spaced and labelled with their x; the y axis runs from
 * 0 to a total with a grid line and label at every step. The line is straight or a smooth curve.
 */
public class MyChartView extends View {

    public enum Mstyle {
        Line, Curve
    }

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<Double, Double> mMap = new HashMap<>();
    private int mTotalValue = 100;
    private int mStep = 25;
    private String mXUnit = "";
    private String mYUnit = "";
    private boolean mShowYLines;
    private int mMarginTop = 20;
    private int mMarginBottom = 50;
    private Mstyle mStyle = Mstyle.Line;

    public MyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mAxisPaint.setColor(Color.parseColor("#DDDDDD"));
        mAxisPaint.setStrokeWidth(density);
        mLinePaint.setColor(Color.parseColor("#F25D53"));
        mLinePaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.parseColor("#808080"));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param map         x to y values
     * @param totalvalue  top of the y axis
     * @param jg          y step between grid lines
     * @param xstr        unit after the x labels
     * @param ystr        unit after the y labels
     * @param isylineshow whether a vertical grid line goes through every point
     */
    public void SetTuView(HashMap<Double, Double> map, int totalvalue, int jg, String xstr, String ystr, boolean isylineshow) {
        mMap = map;
        mTotalValue = totalvalue;
        mStep = jg;
        mXUnit = xstr;
        mYUnit = ystr;
        mShowYLines = isylineshow;
        invalidate();
    }

    public void setMap(HashMap<Double, Double> map) {
        mMap = map;
        invalidate();
    }

    public void setMargint(int margint) {
        mMarginTop = margint;
        invalidate();
    }

    public void setMarginb(int marginb) {
        mMarginBottom = marginb;
        invalidate();
    }

    public void setMstyle(Mstyle mstyle) {
        mStyle = mstyle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = mTextPaint.measureText(mTotalValue + mYUnit) + 10;
        List<Double> xs = new ArrayList<>(new TreeMap<>(mMap).keySet());
        // room for half of the last x label right of the last point
        float right = getWidth() - (xs.isEmpty() ? 0 : mTextPaint.measureText(xs.get(xs.size() - 1) + mXUnit) / 2) - 5;
        float bottom = getHeight() - mMarginBottom;
        float chartHeight = bottom - mMarginTop;
        int total = Math.max(mTotalValue, 1);
        // y grid lines with their values, from 0 up to the total
        for (int value = 0; value <= total; value += Math.max(mStep, 1)) {
            float y = bottom - chartHeight * value / total;
            canvas.drawLine(left, y, right, y, mAxisPaint);
            canvas.drawText(value + mYUnit, 0, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        if (xs.isEmpty()) {
            return;
        }
        float gap = xs.size() > 1 ? (right - left) / (xs.size() - 1) : 0;
        float[] px = new float[xs.size()];
        float[] py = new float[xs.size()];
        for (int i = 0; i < xs.size(); i++) {
            px[i] = left + gap * i;
            py[i] = (float) (bottom - chartHeight * mMap.get(xs.get(i)) / total);
            if (mShowYLines) {
                canvas.drawLine(px[i], mMarginTop, px[i], bottom, mAxisPaint);
            }
            String label = xs.get(i) + mXUnit;
            canvas.drawText(label, px[i] - mTextPaint.measureText(label) / 2, bottom + mTextPaint.getTextSize() + 10, mTextPaint);
        }
        Path path = new Path();
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            if (mStyle == Mstyle.Curve) {
                float midX = (px[i - 1] + px[i]) / 2;
                path.cubicTo(midX, py[i - 1], midX, py[i], px[i], py[i]);
            } else {
                path.lineTo(px[i], py[i]);
            }
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mLinePaint);
        mLinePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < px.length; i++) {
            canvas.drawCircle(px[i], py[i], mLinePaint.getStrokeWidth() * 2, mLinePaint);
        }
    }
}
