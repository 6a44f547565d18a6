/*
 * Paints its text with a horizontal two-colour gradient across the measured width. It switches
 * between a normal and a selected colour pair when the selected state changes. The constructor
 * reads both pairs from styled attributes. drawableStateChanged picks the current pair and
 * invalidates the view. onDraw builds a new shader from that pair on each draw and draws the text
 * itself, centred by its bounds, without calling the TextView drawing.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

public class ColorTextView extends TextView {
    private LinearGradient gradient;
    private int viewWidth = 0;
    private Paint paint;
    private Rect textBounds = new Rect();

    private int normalColorStart;
    private int normalColorEnd;
    private int selectedColorStart;
    private int selectedColorEnd;
    /**
     * currentColorStart and currentColorEnd hold the pair that onDraw uses; they start as the
     * normal pair.
     */
    private int currentColorStart;
    private int currentColorEnd;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView);

        normalColorStart = typedArray.getColor(3, 0);
        normalColorEnd = typedArray.getColor(0, 0);
        selectedColorStart = typedArray.getColor(2, 0);
        selectedColorEnd = typedArray.getColor(1, 0);

        currentColorStart = normalColorStart;
        currentColorEnd = normalColorEnd;

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = this.getMeasuredWidth();
        paint = this.getPaint();
        String text = this.getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The gradient runs from x=0 to the full measured width, so the colours span the whole
        // view, not only the text.
        gradient = new LinearGradient(0f, 0f, viewWidth, 0f,
                new int[]{currentColorStart, currentColorEnd}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // Centres using the text bounds: for a 300x100 view and 120x40 bounds, x = 150-60 = 90 and
        // baseline y = 50+20 = 70.
        canvas.drawText(text,
                this.getMeasuredWidth() / 2 - textBounds.width() / 2
                ,this.getMeasuredHeight() / 2 + textBounds.height() / 2
                ,paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(isSelected()) {
            currentColorStart = selectedColorStart;
            currentColorEnd = selectedColorEnd;
        } else {
            currentColorStart = normalColorStart;
            currentColorEnd = normalColorEnd;
        }
        // Redraws so that onDraw picks up the newly chosen pair.
        this.invalidate();
    }
}
