// Stands in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): draws each data set as a line
// through its entries against its axis (left or right), with circles at the points; a selected point gets a vertical
// line in the set's highlight colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<ILineDataSet> sets = mData.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            ILineDataSet set = sets.get(d);
            float[] range = yRange(getAxis(set.getAxisDependency()), false);
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (first) {
                    path.moveTo(xOf(e.getXIndex()), yOf(e.getVal(), range));
                    first = false;
                } else {
                    path.lineTo(xOf(e.getXIndex()), yOf(e.getVal(), range));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            for (Entry e : set.getEntries()) {
                float x = xOf(e.getXIndex());
                float y = yOf(e.getVal(), range);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
                drawValue(canvas, e.getVal(), x, y - radius);
                // Only a vertical line marks the selected point. MPAndroidChart's line chart also
                // draws a horizontal line through the point by default.
                if (set.isHighlightEnabled() && isHighlighted(e.getXIndex(), d)) {
                    paint.setStrokeWidth(dp(1));
                    paint.setColor(set.getHighLightColor());
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
            }
        }
    }
}
