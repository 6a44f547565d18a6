/*
 * Writes a bitmap to a file on an AsyncTask background thread and passes the boolean outcome to a
 * callback once the task finishes. The bitmap is held only weakly, and doInBackground ignores its
 * varargs: the path, format, quality, optional target size and recycle flag all come from
 * SaveOptions. When a size is set, a resized copy is written and then recycled, and the source may
 * be recycled as soon as the copy exists. onPostExecute forwards the result through notifyResult
 * to the callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.utils.BitmapEncoder;
import workout.fitness.training.abs.loseweight.utils.BitmapUtils;

public class BitmapSaveTask extends AsyncTask<String, Integer, Boolean> {
    WeakReference<Bitmap> bitmapRef;
    Callbacks.SingleCallback<Boolean> callback;
    private SaveOptions options;

    public BitmapSaveTask(Bitmap bitmap, SaveOptions options, Callbacks.SingleCallback<Boolean> callback) {
        this.bitmapRef = new WeakReference<>(bitmap);
        this.options = options;
        this.callback = callback;
    }


    @Override
    protected Boolean doInBackground(String... filePaths) {

        Boolean result = false;
        // An empty path or an already collected bitmap leaves the result false, and the callback
        // still receives that false.
        if (!TextUtils.isEmpty(options.getFilePath()) && bitmapRef.get() != null) {


            if (options.getSize() != null) {
                // scale to the requested size before saving
                Bitmap thumbBitmap = BitmapEncoder.resize(bitmapRef.get(), options.getSize().x, options.getSize().y);
                // Only the resized copy is written from here on, so the source can be recycled
                // before the save.
                if (options.isRecycleSource() && !bitmapRef.get().isRecycled()) {
                    bitmapRef.get().recycle();
                }
                result = BitmapUtils.saveBitmap(options.getFilePath(), thumbBitmap, options.getFormat(), options.getQuality());
                thumbBitmap.recycle();
            } else {

                // Without a size the source itself is written, so recycling it has to wait until
                // after the save.
                result = BitmapUtils.saveBitmap(options.getFilePath(), bitmapRef.get(), options.getFormat(), options.getQuality());

                if (options.isRecycleSource() && !bitmapRef.get().isRecycled()) {
                    bitmapRef.get().recycle();
                }

            }
            bitmapRef.clear();
        }


        return result;
    }


    @Override
    protected void onPostExecute(Boolean result) {

        notifyResult(result);
    }


    /**
     * Subclasses can override this to change how the result is delivered; the callback must be
     * non-null.
     */
    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        callback.onValue(result);

    }


    /**
     * Defaults are WEBP at quality 100, recycling of the source, and no size, where a null size
     * means writing at the bitmap's own dimensions; quality and recycleSource have no setters
     * here.
     */
    public static class SaveOptions {
        String filePath;
        Bitmap.CompressFormat format;
        boolean recycleSource = true;
        Point size;
        int quality;

        public SaveOptions(String filePath) {
            this.filePath = filePath;
            this.format = Bitmap.CompressFormat.WEBP;
            this.quality = 100;
        }


        public String getFilePath() {
            return filePath;
        }

        public Bitmap.CompressFormat getFormat() {
            return format;
        }

        public void setFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public int getQuality() {
            return quality;
        }

        public boolean isRecycleSource() {
            return recycleSource;
        }

        public Point getSize() {
            return size;
        }

        public void setSize(Point size) {
            this.size = size;
        }
    }

}
