/*
 * Builds a shareable image and saves it as a JPEG at quality 90 to a cache file. The photo is
 * rotated, centre-cropped to a square and stretched to the watermark's size, and the watermark is
 * drawn on top. Returns the saved path, or an empty string when there is no watermark or saving
 * fails.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;

/**
 * 带水印图片的合成与保存
 */
public class ImageUtils {
    public static final String WATERMARK_FILE = ".FitTmpPic";

    /**
     * 把水印画到照片上（照片居中裁剪为正方形），保存到缓存文件。
     * combineMode 时水印图已包含照片，直接保存。
     *
     * @return 文件路径，失败时为空字符串
     */
    public static String saveWatermarkedImage(RotatedBitmap photo, Bitmap watermark, boolean combineMode) {
        if (watermark == null || watermark.isRecycled()) {
            return "";
        }
        Bitmap result;
        // In combine mode, or without a usable photo, the watermark bitmap is saved alone.
        if (combineMode || photo == null || photo.bitmap == null || photo.bitmap.isRecycled()) {
            result = watermark;
        } else {
            int size = watermark.getWidth();
            result = Bitmap.createBitmap(size, watermark.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // White fills any area the photo and watermark leave transparent, since JPEG has no
            // alpha.
            canvas.drawColor(Color.WHITE);
            Bitmap source = photo.bitmap;
            if (photo.rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(photo.rotation);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            // A 1200×1600 photo gives side 1200, left 0 and top 200, which is the middle square.
            int side = Math.min(source.getWidth(), source.getHeight());
            int left = (source.getWidth() - side) / 2;
            int top = (source.getHeight() - side) / 2;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // The square crop is scaled to cover the whole result. A watermark that is not square
            // makes the photo stretch unevenly.
            canvas.drawBitmap(source, new Rect(left, top, left + side, top + side),
                    new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
            canvas.drawBitmap(watermark, 0, 0, paint);
        }
        // The same file name is used on every call, so each save overwrites the previous one.
        String path = FileUtils.getCachedFilePath(WATERMARK_FILE);
        return BitmapUtils.saveBitmap(path, result, Bitmap.CompressFormat.JPEG, 90) ? path : "";
    }
}
