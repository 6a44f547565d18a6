/*
 * Base for screens that share an image of a view. It draws the view to a bitmap, saves that bitmap
 * to a temporary image file in a background task, and hands the file path to the caller's
 * callback. shareView uses the default share size and WEBP; subclasses can pass their own size, or
 * call generateAndShare with another format.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.BitmapSaveTask;
import workout.fitness.training.abs.loseweight.utils.BitmapEncoder;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public abstract class BaseShareActivity extends SMBaseActivity {

    protected void shareView(final View view, final boolean showLoading, final Callbacks.SingleCallback<String> callback) {
        shareViewWithSize(view, getShareSize(), showLoading, callback);
    }

    protected void shareViewWithSize(final View view,
                                     Point size,
                                     final boolean showLoading,
                                     final Callbacks.SingleCallback<String> callback) {

        generateAndShare(view, size, Bitmap.CompressFormat.WEBP, showLoading, callback);
    }

    /**
     * When requested, the loading dialog is hidden once the save finishes. The callback receives
     * the path only when the save reports success; on failure it is never called.
     */
    protected void generateAndShare(final View view,
                                    Point size,
                                    final Bitmap.CompressFormat fmt,
                                    final boolean showLoading,
                                    final Callbacks.SingleCallback<String> callback) {
        if (showLoading) {
            showLoadingDialog(false);
        }
        final Bitmap bitmap = BitmapEncoder.getViewBitmap(view);

        if (bitmap != null) {
            // The file name depends only on the format, for example generate.webp, so every call
            // in one format reuses the same temporary path.
            final String path = FileUtils.getTmpImagePath(bbase.appContext(), "generate." + fmt.name().toLowerCase());
            BitmapSaveTask.SaveOptions options = new BitmapSaveTask.SaveOptions(path);
            options.setFormat(fmt);
            options.setSize(size);
            BitmapSaveTask task = new BitmapSaveTask(bitmap, options, new Callbacks.SingleCallback<Boolean>() {
                @Override
                public void onValue(Boolean aBoolean) {
                    if (showLoading) {
                        hideLoading();
                    }
                    bbase.log("share~~~~", "call: " + "BitmapWriteFileAsyncTask: " + aBoolean + "," + path);
                    if (aBoolean) {
                        callback.onValue(path);
                    }
                }
            });
            task.execute();
        } else {
            bbase.logDebug("share~~~~", "getViewBitmap is null: ");
            hideLoading();
        }
    }

    protected Point getShareSize() {
        // Density times 600 by 315, truncated by the casts; for example, density 2.0 gives 1200 by
        // 630 pixels and density 1.5 gives 900 by 472.
        return new Point((int) (ScreenUtils.getDensity(this) * 600.0), (int) (ScreenUtils.getDensity(this) * 315.0));
    }
}
