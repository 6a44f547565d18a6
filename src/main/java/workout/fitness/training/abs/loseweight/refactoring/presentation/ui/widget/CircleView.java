/*
 * Draws a filled circle centred in its canvas, with a radius that fits the shorter side. The
 * colour comes from index 0 of the CircleView styled attributes. setCircleColor can replace it
 * later by updating the one Paint that onDraw uses.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import workout.fitness.training.abs.loseweight.R;

public class CircleView extends View {
    private Paint paint;
    private int circleColor;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);

        if (typedArray != null) {
            // Uses colour 0 when the attribute is not set.
            circleColor = typedArray.getColor(0, 0);
        }

        // Must run after circleColor is read, because the Paint takes its colour when it is
        // created.
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        paint.setColor(circleColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the smaller side; for example, a 200x120 canvas gives radius 60, so the circle
        // touches the two longer edges.
        int radius = canvas.getWidth() < canvas.getHeight() ? canvas.getWidth()/2 : canvas.getHeight()/2;
        canvas.drawCircle(canvas.getWidth()/2
                ,canvas.getHeight()/2
                ,radius
                ,paint);
    }
}
