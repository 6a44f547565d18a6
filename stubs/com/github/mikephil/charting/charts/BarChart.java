// Stands in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): draws each visible entry as a bar from
// the left axis' zero line (or its bottom) up to its value; a selected bar takes the highlight colour and alpha.
// Bar shadows and value placement of the real chart are not there: their setters have no effect.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            BarDataSet set = sets.get(d);
            float[] range = yRange(getAxis(set.getAxisDependency()), true);
            float base = yOf(Math.max(range[0], Math.min(0f, range[1])), range);
            float halfWidth = slotWidth() * (1f - set.getBarSpace()) / 2f;
            for (BarEntry e : set.getEntries()) {
                int i = e.getXIndex();
                if (i < firstVisible() || i > lastVisible()) {
                    continue;
                }
                boolean selected = set.isHighlightEnabled() && isHighlighted(i, d);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(selected ? set.getHighLightColor() : set.getColor());
                if (selected) {
                    paint.setAlpha(set.getHighLightAlpha());
                }
                float x = xOf(i);
                float top = yOf(e.getVal(), range);
                canvas.drawRect(x - halfWidth, Math.min(top, base), x + halfWidth, Math.max(top, base), paint);
                drawValue(canvas, e.getVal(), x, Math.min(top, base));
            }
        }
    }
}
