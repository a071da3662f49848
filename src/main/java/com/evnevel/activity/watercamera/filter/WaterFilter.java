package com.evnevel.activity.watercamera.filter;

import android.graphics.ColorMatrix;

/**
 * A photo filter of the watermark camera: a colour transform given by a 4x5 colour matrix.
 */
public class WaterFilter {

    private final ColorMatrix mMatrix;

    public WaterFilter(ColorMatrix matrix) {
        mMatrix = matrix;
    }

    public BitmapPipeline apply(BitmapPipeline pipeline) {
        return pipeline.colorMatrix(mMatrix);
    }
}
