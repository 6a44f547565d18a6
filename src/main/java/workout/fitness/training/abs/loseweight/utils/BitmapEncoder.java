/*
 * Static bitmap and sharing helpers: render a view into a bitmap, scale a bitmap, compress one to
 * a fixed WEBP file in the cache directory, and open the system share chooser with plain text. The
 * bitmap methods return null, the input itself, or an empty path on unusable input rather than
 * throwing.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;

/**
 * 位图的生成、缩放、保存，以及分享文字
 */
public class BitmapEncoder {
    /**
     * One fixed name, so each successful encode overwrites the file written by the previous one.
     */
    private static final String AVATAR_FILE = "avatar_cropped.webp";

    /**
     * 把 view 当前的内容画到位图上
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Sized to the view's current laid-out size; the white fill drawn first makes transparent
        // parts of the view come out white.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            // Unusable input returns the same bitmap unscaled rather than a copy.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把位图压缩保存到缓存目录
     *
     * @return 文件路径，失败时为空字符串
     */
    public static String encode(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        String path = FileUtils.getCachedFilePath(AVATAR_FILE);
        // Quality 90; the path is returned only when saveBitmap reports success.
        boolean saved = BitmapUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.WEBP, 90);
        return saved ? path : "";
    }

    public static void shareText(String text) {
        Context context = CApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // Needed because the chooser is started from the application context, which has no task of
        // its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
