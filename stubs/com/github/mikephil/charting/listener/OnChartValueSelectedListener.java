// Stands in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting.listener): told which value
// a tap on the chart selected, or that it selected none.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
