// Stands in for MPAndroidChart's chart base (com.github.mikephil.charting.charts.Chart / BarLineChartBase): a View that
// keeps the data it is given and draws it plainly on a Canvas: the visible window of x values (all of them, or
// visibleXRange / the zoom of setScaleMinima or the view port matrix, moved by moveViewToX, centerViewToAnimated or a
// drag), x labels, y axis bounds, legend and description. A tap selects the value under it and tells the
// OnChartValueSelectedListener; touches are reported to the OnChartGestureListener. Zoom gestures, grid, animation
// and value-count limits of the real chart are not there: their setters have no effect.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float scaleMinX = 1f;
    private float visibleXRange;
    private float viewX;
    private float[] offsets;
    private float lastTouchX;
    private float downX;
    private boolean dragging;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * scaleY is ignored here, while MPAndroidChart applies both minimum scales.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinX = scaleX;
        invalidate();
    }

    /**
     * minXRange is ignored, and the view always shows exactly maxXRange x values. MPAndroidChart
     * instead treats the two values as the lower and upper limits on how far the user can zoom.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRange = maxXRange;
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void moveViewToX(float xIndex) {
        viewX = xIndex;
        invalidate();
    }

    /**
     * The move happens at once and only in x; yValue, axis and duration are ignored.
     * MPAndroidChart animates the view so that it centres on both the x index and the y value.
     */
    public void centerViewToAnimated(float xIndex, float yValue, YAxis.AxisDependency axis, long duration) {
        viewX = xIndex - visibleCount() / 2f;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    /** How many x values the view shows. */
    protected float visibleCount() {
        int n = mData != null ? mData.getXValCount() : 0;
        float v = n;
        if (visibleXRange > 0) {
            v = visibleXRange;
        } else {
            float scale = Math.max(scaleMinX, viewPortHandler.getScaleX());
            if (scale > 1f) {
                v = n / scale;
            }
        }
        return Math.max(1f, Math.min(n, v));
    }

    protected float slotWidth() {
        return content.width() / visibleCount();
    }

    protected int firstVisible() {
        return (int) Math.floor(viewX);
    }

    protected int lastVisible() {
        return (int) Math.ceil(viewX + visibleCount());
    }

    protected float xOf(int xIndex) {
        return content.left + (xIndex - viewX + 0.5f) * slotWidth();
    }

    /** The bounds {min, max} of an axis: its fixed values, else the values drawn against it, widened by its spaces. */
    protected float[] yRange(YAxis axis, boolean fromZero) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getAxisDependency() == axis.getAxisDependency()) {
                for (Entry e : set.getEntries()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (fromZero) {
            min = Math.min(0f, min);
        }
        float span = max > min ? max - min : 1f;
        float low = !Float.isNaN(axis.getAxisMinValue()) ? axis.getAxisMinValue()
                : fromZero && min == 0f ? 0f : min - span * axis.getSpaceBottom() / 100f;
        float high = !Float.isNaN(axis.getAxisMaxValue()) ? axis.getAxisMaxValue()
                : max + span * axis.getSpaceTop() / 100f;
        return new float[]{low, high > low ? high : low + 1f};
    }

    protected float yOf(float value, float[] range) {
        return content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        return highlighted != null && highlighted.getXIndex() == xIndex && highlighted.getDataSetIndex() == dataSetIndex;
    }

    protected void drawValue(Canvas canvas, float value, float x, float y) {
        if (mData.getValueTextSize() > 0 && Color.alpha(mData.getValueTextColor()) > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mData.getValueTextColor());
            paint.setTextSize(dp(mData.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(formatValue(value), x, y - dp(4), paint);
        }
    }

    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTypeface(null);
        if (mData == null || mData.getXValCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), paint);
            }
            return;
        }
        computeContent();
        clampViewX();
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT);
        drawLegend(canvas);
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(10), getHeight() - dp(10), paint);
        }
    }

    private void computeContent() {
        if (offsets != null) {
            content.set(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
            return;
        }
        float labelHeight = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(8) : 0f;
        float top = dp(10) + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? labelHeight : 0f);
        float bottom = dp(10) + (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labelHeight : 0f)
                + (legend.isEnabled() ? dp(legend.getTextSize()) + dp(12) : 0f);
        float left = axisLeft.isEnabled() ? dp(36) : dp(10);
        float right = axisRight.isEnabled() ? dp(36) : dp(10);
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    private void clampViewX() {
        float maxX = mData.getXValCount() - visibleCount();
        viewX = Math.max(0f, Math.min(viewX, maxX));
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float edge = bottom ? content.bottom : content.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, edge, content.right, edge, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> labels = mData.getXVals();
        int skip = xAxis.getLabelsToSkip();
        if (skip < 0) {
            float widest = 0f;
            for (String label : labels) {
                widest = Math.max(widest, paint.measureText(label));
            }
            float needed = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("h");
            skip = Math.max(0, (int) Math.ceil(needed / slotWidth()) - 1);
        }
        float y = bottom ? content.bottom + dp(4) + dp(xAxis.getTextSize()) : content.top - dp(4);
        for (int i = Math.max(0, firstVisible()); i <= lastVisible() && i < labels.size(); i++) {
            if (i % (skip + 1) == 0 && labels.get(i) != null) {
                canvas.drawText(labels.get(i), xOf(i), y, paint);
            }
        }
        paint.setTypeface(null);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] range = yRange(axis, false);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        // Only the two bounds of the axis are written as labels. MPAndroidChart spreads a
        // configurable number of labels along the axis, six by default.
        float textX = align == Paint.Align.RIGHT ? x - dp(4) : x + dp(4);
        canvas.drawText(formatValue(range[1]), textX, content.top + dp(axis.getTextSize()), paint);
        canvas.drawText(formatValue(range[0]), textX, content.bottom, paint);
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = dp(legend.getTextSize());
        float x = content.left;
        float y = getHeight() - dp(6);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + size / 2f, y - size / 2f, size / 2f, paint);
            } else {
                canvas.drawRect(x, y - size, x + size, y, paint);
            }
            x += size + dp(4);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + dp(12);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastTouchX = event.getX();
                dragging = false;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dragEnabled
                        && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    float dx = event.getX() - lastTouchX;
                    viewX -= dx / slotWidth();
                    lastTouchX = event.getX();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dx, 0f);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    selectAt(event.getX());
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    performClick();
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, dragging
                            ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap selects the first data set that has an entry at exactly that x index, and tapping the
     * same point again selects it again. MPAndroidChart picks the data set whose value lies
     * nearest the touch in y, and a tap on the value that is already highlighted clears the
     * selection.
     */
    private void selectAt(float x) {
        computeContent();
        clampViewX();
        int xIndex = (int) Math.floor(viewX + (x - content.left) / slotWidth());
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            IDataSet<? extends Entry> set = sets.get(d);
            Entry e = set.isHighlightEnabled() ? set.getEntryForXIndex(xIndex) : null;
            if (e != null) {
                highlighted = new Highlight(xIndex, d);
                invalidate();
                if (selectionListener != null) {
                    selectionListener.onValueSelected(e, d, highlighted);
                }
                return;
            }
        }
        highlighted = null;
        invalidate();
        if (selectionListener != null) {
            selectionListener.onNothingSelected();
        }
    }
}
