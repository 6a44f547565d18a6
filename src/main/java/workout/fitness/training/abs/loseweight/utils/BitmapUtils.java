/*
 * Static Bitmap helpers: trimming edge pixels, snapshotting a View, compressing to a byte budget,
 * writing files, rotating, and cropping an avatar chosen on screen. Several helpers recycle the
 * bitmap they receive once they have a replacement, so callers must keep only the returned bitmap.
 * getCroppedAvatar chains a quarter-turn rotation with cropScaleBitmap to map an on-screen crop
 * box back onto source pixels.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;
import workout.fitness.training.abs.loseweight.ui.AvatarPickerImageView;
import workout.fitness.training.abs.loseweight.ui.AvatarRectView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BitmapUtils {

    /**
     * Only the first row and first column are examined, and a pixel counts as empty when its ARGB
     * value is 0. Columns are cut unless the kept span is the full width; only then are rows cut.
     * The input is recycled whenever a smaller bitmap is made.
     */
    public static Bitmap trimTransparentEdges(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixelRow = new int[width];
        int[] pixelCol = new int[height];
        bitmap.getPixels(pixelRow, 0, width, 0, 0, width, 1);
        bitmap.getPixels(pixelCol, 0, 1, 0, 0, 1, height);
        int left = pixelRow.length - 1, right = 0, top = pixelCol.length - 1, bottom = 0;
        for (int i = 0; i < pixelRow.length; ++i) {
            if (pixelRow[i] != 0) {
                if (i <= left) {
                    left = i;
                }
                if (i >= right) {
                    right = i;
                }
            }
        }

        // The swap leaves right as the first kept column and left as the last. Example: width 10
        // with content at columns 2 to 7 gives right 2 and left 7; 7-2 is not 9, so columns 2 to
        // 7, six pixels wide, are kept.
        if (right >= left) {
            int temp = right;
            right = left;
            left = temp;
        }

        for (int i = 0; i < pixelCol.length; ++i) {
            if (pixelCol[i] != 0) {
                if (i <= top) {
                    top = i;
                }
                if (i >= bottom) {
                    bottom = i;
                }
            }
        }
        if (bottom >= top) {
            int temp = bottom;
            bottom = top;
            top = temp;
        }
        // A span of width-1 means the whole row is kept, which also happens when the first row is
        // all zero, since the start values are then never replaced.
        if (left - right == (pixelRow.length - 1)) {
            if (top - bottom != (pixelCol.length - 1)) {
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, bottom, width, top - bottom + 1);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = temp;
            }
        } else {
            Bitmap temp = Bitmap.createBitmap(bitmap, right, 0, left - right + 1, height);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = temp;
        }
        return bitmap;
    }

    /**
     * Turns the drawing cache on, draws it on a transparent background and copies it so the cache
     * can be freed at once; logs and returns null when no cache could be built.
     */
    public static Bitmap getViewBitmap2(View view) {
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with a different background color is discarded so the rebuild uses the
        // transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        Bitmap bitmap = null;
        if (cacheBitmap == null) {
            Log.e("aaa", "failed getViewBitmap(" + view + ")", new RuntimeException());
        } else {
            bitmap = Bitmap.createBitmap(cacheBitmap);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        }
        return bitmap;
    }

    /**
     * Compresses at maxOptions, then, while the output exceeds maxBytesNum and quality is above
     * 30, lowers quality by partOptions and retries. Example: 90 with step 20 tries 90, 70, 50 and
     * 30 and stops, so the result can still be over the limit.
     */
    public static byte[] compressToByteArray(Bitmap bitmap, int maxBytesNum, int maxOptions, int partOptions, Bitmap.CompressFormat format) {
        int options = maxOptions;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bbase.log("post image: compress start options " + options + " , " + System.currentTimeMillis());
        bitmap.compress(format, options, stream);
        byte[] bytes;
        bytes = stream.toByteArray();
        bbase.log("post image: compress end options " + options + " , " + System.currentTimeMillis() + ",size " + bytes.length);

        if (bytes.length > maxBytesNum) {
            while (options > 30 && bytes.length > maxBytesNum) {
                options -= partOptions;
                stream.reset();
                bbase.log("post image: compress start options " + options + " , " + System.currentTimeMillis());
                bitmap.compress(format, options, stream);
                bytes = stream.toByteArray();
                bbase.log("post image: compress end options " + options + " , " + System.currentTimeMillis() + ",size " + bytes.length);
            }

            stream.reset();
        }

        return bytes;
    }

    /**
     * Encodes at full PNG quality and then recycles the input, so the bitmap cannot be drawn or
     * encoded again after this call.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return stream.toByteArray();
    }

    public static boolean saveCompressedBitmap(String filePath, Bitmap bitmap, int maxBytesNum, int maxOptions, int partOptions, Bitmap.CompressFormat format) {
        byte[] bytes = compressToByteArray(bitmap, maxBytesNum, maxOptions, partOptions, format);
        return FileUtils.writeBytes(filePath, bytes);
    }

    /**
     * Creates missing parent folders and deletes an existing file first. Returns true once the
     * data is flushed and false after an IOException; the stream is closed either way, and other
     * exceptions reach the caller.
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format, int options) {
        try {
            File tmpDir = new File(FileUtils.getParentPath(filePath));
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }

            File tmpFile = new File(filePath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tmpFile);
                bitmap.compress(format, options, out);
                out.flush();
                return true;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            return false;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Rotates around the center with filtering; the source is recycled only when createBitmap made
     * a new object, and on OutOfMemoryError the unrotated source is returned.
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, int degrees) {
        if (degrees == 0 || srcBitmap == null) {
            return srcBitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, (float) srcBitmap.getWidth() / 2, (float) srcBitmap.getHeight() / 2);
        try {
            Bitmap bmp2 = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
            if (srcBitmap != bmp2) {
                srcBitmap.recycle();
                srcBitmap = bmp2;
            }
        } catch (java.lang.OutOfMemoryError ex) {
        }
        return srcBitmap;
    }

    /**
     * dispRect is where the whole bitmap is drawn in the view, and srcRect is the crop box in the
     * same coordinates; dividing by the drawn-to-real width ratio maps the box to pixels. Example:
     * a 1000-pixel-wide bitmap drawn 500 wide at left 50 gives scale 0.5, so a box at left 150,
     * 200 wide, becomes startX 200, width 400.
     */
    public static Bitmap cropScaleBitmap(Bitmap origin, Rect srcRect, RectF dispRect, int limitSize) {
        float scale = dispRect.width() / origin.getWidth();
        int startX = (int) ((srcRect.left - dispRect.left) / scale), startY = (int) ((srcRect.top - dispRect.top) / scale),
                width = (int) (srcRect.width() / scale), height = (int) (srcRect.height() / scale);
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        if (startX + width > origin.getWidth()) {
            width = origin.getWidth() - startX;
        }
        if (startY + height > origin.getHeight()) {
            height = origin.getHeight() - startY;
        }
        int maxSize = width < limitSize ? limitSize : width;
        if (width <= limitSize) {
            limitSize = maxSize;
        }
        Bitmap result = origin;
        try {
            result = Bitmap.createBitmap(origin, startX, startY, width, height);
            // The crop is scaled to a limitSize square unless its width or height already equals
            // limitSize, so a 400 by 400 crop with limit 200 becomes 200 by 200 and smaller crops
            // are enlarged.
            if (limitSize != width && limitSize != height) {
                Bitmap scaledResult = Bitmap.createScaledBitmap(result, limitSize, limitSize, true);
                return scaledResult;
            }
        } catch (OutOfMemoryError e) {
            Log.v("BitmapUtils", "OOM when create bitmap");
        }
        return result;
    }

    /**
     * Returns null for a non-positive limit; the view's drawable must be a BitmapDrawable, and
     * unlike rotateBitmap the rotation here leaves the drawable's bitmap untouched.
     */
    public static Bitmap getCroppedAvatar(final int limitSize, AvatarPickerImageView ivAvatar, AvatarRectView rectView) {
        if (limitSize <= 0) {
            return null;
        }
        Bitmap src;
        Drawable drawable = ivAvatar.getDrawable();
        src = ((BitmapDrawable) drawable).getBitmap();
        float rotation = ivAvatar.getImageRotation();
        // Snaps the rotation, in radians, to the nearest quarter turn. Example: 1.4 gives
        // floor((1.4 + 0.785) / 1.571) = 1, so 90 degrees; -1.0 gives floor(-0.137) = -1, so -90
        // degrees.
        int cnt = (int) Math.floor((rotation + Math.PI / 4) / (Math.PI / 2));
        int degrees = cnt * 90;
        if (cnt != 0) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
            try {
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            } catch (java.lang.OutOfMemoryError ex) {
            }
        }
        RectF rect = ivAvatar.getMatrixRect();
        return BitmapUtils.cropScaleBitmap(src, rectView.getCropRect(), rect, limitSize);
    }

}
