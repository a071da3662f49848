package com.evnevel.activity.watercamera.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A photo on its way through filters: the filters add their colour transforms, and render()
 * draws the original through all of them into a new bitmap, the result. The original is left
 * as it was.
 */
public class BitmapPipeline {

    public Bitmap originalBitmap;
    public Bitmap processedBitmap;
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    public BitmapPipeline(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /** Adds a colour transform after the ones already added. */
    public BitmapPipeline colorMatrix(ColorMatrix matrix) {
        mColorMatrix.postConcat(matrix);
        return this;
    }

    public void render() {
        processedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        new Canvas(processedBitmap).drawBitmap(originalBitmap, 0, 0, paint);
    }

    public Bitmap getResult() {
        return processedBitmap;
    }
}
