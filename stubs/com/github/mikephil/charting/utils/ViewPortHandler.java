// Stands in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils): the chart's touch matrix; its
// x scale is the chart's zoom (how many x values fit the view: all of them divided by the scale).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrix.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
        return matrix;
    }

    public float getScaleX() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
