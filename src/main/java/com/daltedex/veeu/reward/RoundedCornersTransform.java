/*
 * Glide transformation that redraws an image with rounded corners at the image's own size. The
 * radius is given in dp and converted to pixels once in the constructor. roundBitmap paints the
 * source through a clamped shader into a rounded rectangle on an ARGB_8888 bitmap taken from the
 * pool when one is available.
 */
package com.daltedex.veeu.reward;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * @description Glide transform to draw bitmap with round corners
 */

public class RoundedCornersTransform extends BitmapTransformation {
    private float radius = 0.0f; // radius in pixels
    private static final int DEFAULT_RADIUS = 4; // 4dp

    public RoundedCornersTransform(Context context, int radius) {
        super(context);
        // Converts dp using the system display density, not the passed context. For example, 4 dp
        // at density 2.0 gives 8 px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    public RoundedCornersTransform(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the source dimensions.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap src) {
        if (null == src) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel so the cut-off corners can stay transparent. When the
        // pool has no bitmap to reuse, a new one is allocated.
        Bitmap bitmap = pool.get(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, src.getWidth(), src.getHeight()), radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The rounded pixel radius is part of the id, so transforms with different radii are
        // cached separately. For example, radius 8.0 appends "8".
        return getClass().getName() + Math.round(radius);
    }
}
