/*
 * An ImageView that clips its drawing to a rectangle with rounded corners. The constructor reads
 * either one shared radius or four separate corner radii from XML attributes. onDraw rebuilds the
 * clip path on every draw and then lets ImageView draw inside it.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import workout.fitness.training.abs.loseweight.R;

public class RoundImageView extends ImageView {
    // 圆角的半径，依次为左上角xy半径，右上角，右下角，左下角
    private float topLeftRadius;

    private float topRightRadius;

    private float bottomRightRadius;

    private float bottomLeftRadius;

    private Paint paint;

    private float radius;

    private Path clipPath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 0;
        // Attributes are read by index within R.styleable.RoundImageView; a non-zero value at
        // index 0 replaces all four per-corner values read from indexes 1 to 4.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // 统一的圆角radius
        radius = typedArray.getDimensionPixelSize(0, 0);
        if (radius == 0) {
            // 四个圆角
            topLeftRadius = typedArray.getDimensionPixelSize(2, 0);
            topRightRadius = typedArray.getDimensionPixelSize(4, 0);
            bottomRightRadius = typedArray.getDimensionPixelSize(3, 0);
            bottomLeftRadius = typedArray.getDimensionPixelSize(1, 0);
        } else {
            topLeftRadius = bottomLeftRadius = bottomRightRadius = topRightRadius = radius;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // Below API 18, Canvas.clipPath is not supported with hardware acceleration, so the view
        // is drawn in software on those versions.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The clip is applied only when every radius is smaller than both sides; a 30px-high view
        // with a 40px radius is drawn unclipped.
        if (width > topLeftRadius && width > topRightRadius && width > bottomRightRadius && width > bottomLeftRadius
                && height > topLeftRadius && height > topRightRadius && height > bottomRightRadius && height > bottomLeftRadius) {
            if (clipPath == null) {
                clipPath = new Path();
            } else {
                clipPath.reset();
            }
            // Each corner is a quadratic curve whose control point is the rectangle corner.
            // Example: top-right radius 20 on a width of 200 runs a line to (180,0), then a curve
            // through (200,0) to (200,20).
            clipPath.moveTo(topLeftRadius, 0);

            clipPath.lineTo(width - topRightRadius, 0);
            clipPath.quadTo(width, 0, width, topRightRadius);

            clipPath.lineTo(width, height - bottomRightRadius);
            clipPath.quadTo(width, height, width - bottomRightRadius, height);

            clipPath.lineTo(bottomLeftRadius, height);
            clipPath.quadTo(0, height, 0, height - bottomLeftRadius);

            clipPath.lineTo(0, topLeftRadius);
            clipPath.quadTo(0, 0, topLeftRadius, 0);

            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }
}
