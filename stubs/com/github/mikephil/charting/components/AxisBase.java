// Stands in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): an axis and its line. This plain
// chart draws no grid lines, so setDrawGridLines has no effect.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }
}
