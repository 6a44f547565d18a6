/*
 * An ImageView that hands drawing, touch handling and cropping to a CropImageView built around
 * itself. Any image set through setImageDrawable or setImageBitmap is turned into a Bitmap and
 * passed on. Each size change recomputes a centered square crop rectangle from the view's shorter
 * side. The mode setters forward their flags to the cropper, and fill mode is applied again after
 * every new bitmap.
 */
package workout.fitness.training.abs.loseweight.camera.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import workout.fitness.training.abs.loseweight.cropview.CropImageView;

/**
 * 图片裁剪控件：显示图片并在正方形裁剪框内缩放、拖动，交给 CropImageView 处理绘制与手势
 */
public class MianaCropView extends ImageView {

    /**
     * Created in the constructor; it is null only while the ImageView superclass constructor runs.
     */
    private CropImageView cropper;
    private boolean advancedMode;
    private boolean fillMode;

    public MianaCropView(Context context) {
        this(context, null);
    }

    public MianaCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MianaCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cropper = new CropImageView(context, this);
    }

    /**
     * 高级模式：裁剪框固定为正方形，图片可缩放拖动
     */
    public void setIsAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
        cropper.setFixedAspect(advancedMode);
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    /**
     * 填充模式：图片铺满裁剪框；否则完整显示在裁剪框内
     */
    public void setFillMode(boolean fillMode) {
        this.fillMode = fillMode;
        // Also applied again in setImageDrawable, so the mode survives a new image.
        cropper.setFitToScreen(fillMode);
    }

    public boolean isFillMode() {
        return fillMode;
    }

    public Bitmap getCroppedBitmap() {
        return cropper.getCroppedBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView 的构造方法中可能先调用到这里
        Bitmap bitmap = cropper == null ? null : toBitmap(drawable);
        // A drawable that cannot become a bitmap (null, or no positive intrinsic size) leaves the
        // cropper's previous bitmap in place.
        if (bitmap != null) {
            cropper.setBitmap(bitmap);
            cropper.setFitToScreen(fillMode);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Wraps the bitmap so both entry points share one path; a null bitmap clears the ImageView
        // but not the cropper.
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used as is, with no copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables such as plain colors report -1 as their intrinsic size and are rejected here.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Other drawables are drawn once at their intrinsic size; for example, a 200x100 drawable
        // becomes a 200x100 ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1500 view gives side 1080, left 0 and top 210, so the crop square runs
        // from (0,210) to (1080,1290).
        int side = Math.min(w, h);
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        cropper.setCropRect(new RectF(left, top, left + side, top + side));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the cropper paints this view.
        cropper.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the cropper does not consume fall through to the ImageView's default handling.
        return cropper.handleTouch(event) || super.onTouchEvent(event);
    }
}
