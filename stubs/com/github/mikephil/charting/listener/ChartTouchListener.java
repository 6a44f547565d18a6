// Stands in for MPAndroidChart's ChartTouchListener (com.github.mikephil.charting.listener): the gestures a chart
// reports to its OnChartGestureListener (the touch handling itself is in Chart).
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE,
        DRAG,
        SINGLE_TAP
    }
}
