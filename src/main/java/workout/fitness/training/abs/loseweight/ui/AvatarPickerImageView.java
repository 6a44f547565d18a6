/*
 * Image view placed entirely by one matrix, which the user drags with one finger and pinch-zooms
 * around the focus point. Whenever the image or the view size changes, fitCenterCrop resets the
 * matrix so the image covers the whole view and is centered. getMatrixRect maps the image's own
 * bounds through the same matrix. That gives its current rectangle in view coordinates, for
 * cropping against a frame.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪用的图片：可拖动、缩放，图片初始铺满视图居中
 */
public class AvatarPickerImageView extends ImageView {
    /**
     * Single source of truth for placement. Gestures post changes onto it and push it with
     * setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private float imageRotation;

    public AvatarPickerImageView(Context context) {
        this(context, null);
    }

    public AvatarPickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarPickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers fixed.
                // Successive factors multiply onto the current scale.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitCenterCrop();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenterCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenterCrop();
    }

    private void fitCenterCrop() {
        Drawable drawable = getDrawable();
        // Returns early before layout, or for drawables without an intrinsic size. The
        // onSizeChanged call repeats the fit once the view has a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Taking the larger ratio makes the image cover the view. Example: a 400x400 view and an
        // 800x600 image give ratios 0.5 and 0.667. A scale of 0.667 makes the image 533x400, which
        // is shifted left by 66.7 to center it.
        float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        imageRotation = 0;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. Drags are skipped while a pinch runs or more than
        // one finger is down. The last position always updates, so the image does not jump when a
        // pinch ends.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps move events coming after ACTION_DOWN.
        return true;
    }

    // 图片旋转角度（弧度）
    public float getImageRotation() {
        return imageRotation;
    }

    // 图片在视图中的显示区域
    public RectF getMatrixRect() {
        // The result is an empty rect when there is no drawable.
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }
}
