/*
 * Text view that can draw an outline behind its text. When the stroke width is positive, onDraw
 * first paints the text as a stroke in the outline color. It then restores the fill style and text
 * color and draws normally on top.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的文字（水印上使用）
 */
public class StrokeTextView extends TextView {
    private int strokeColor = Color.BLACK;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 描边宽度（dp）
    public void setStrokeWidth(float width) {
        // Converts dp to pixels. Example: 2 at density 3 gives 6 px. Zero or a negative value
        // disables the outline.
        this.strokeWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            int textColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The text color is swapped to the outline color for the stroke pass only, and is
            // restored before the fill pass below.
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
