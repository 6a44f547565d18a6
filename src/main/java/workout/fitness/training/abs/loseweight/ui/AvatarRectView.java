/*
 * Dims the whole view except a centered circle drawn inside the largest centered square, and
 * outlines that circle with a 2 dp white border. getCropRect returns that square in view
 * coordinates.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * 头像裁剪框：遮罩上挖出居中的圆形取景区
 */
public class AvatarRectView extends View {
    private final int size;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public AvatarRectView(Context context, int size) {
        super(context);
        this.size = size;
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    // 取景区在视图中的位置
    public Rect getCropRect() {
        // Before layout, width and height are 0 and the constructor's size is used. Example:
        // 1080x1920 gives a side of 1080 and a rect from top 420 to 1500.
        int width = getWidth() > 0 ? getWidth() : size;
        int height = getHeight() > 0 ? getHeight() : size;
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getCropRect();
        maskPath.reset();
        // EVEN_ODD turns the circle, which lies inside the rectangle, into a hole that the mask
        // skips.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, borderPaint);
    }
}
