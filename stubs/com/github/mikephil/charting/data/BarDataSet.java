// Stands in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data): bars, with the space between them
// and the alpha of a highlighted bar.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpace = 0.15f;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Space left free of a bar's slot, in percent. */
    public void setBarSpacePercent(float percent) {
        barSpace = Math.max(0f, Math.min(100f, percent)) / 100f;
    }

    public float getBarSpace() {
        return barSpace;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
