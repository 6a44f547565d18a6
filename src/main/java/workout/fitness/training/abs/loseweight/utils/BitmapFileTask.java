/*
 * An AsyncTask that compresses a bitmap to WebP at quality 90 on a background thread and
 * Base64-encodes the bytes. The string goes to the callback on the main thread. The context is
 * held weakly and only decides whether to deliver: if it is gone, the result is dropped.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;

/**
 * 把位图压缩为 webp 并做 base64 编码（用于上传）
 */
public class BitmapFileTask extends AsyncTask<String, Integer, String> {
    private Bitmap bitmap;
    private WeakReference<Context> contextRef;
    private Callbacks.SingleCallback<String> callback;

    public BitmapFileTask(Bitmap bitmap, WeakReference<Context> contextRef, Callbacks.SingleCallback<String> callback) {
        this.bitmap = bitmap;
        this.contextRef = contextRef;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // A missing or recycled bitmap yields null, and that null is still passed to the callback.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onPostExecute(String s) {
        if (contextRef.get() != null && callback != null) {
            callback.onValue(s);
        }
        // Cleared after delivery, so the finished task no longer refers to the context.
        contextRef.clear();
    }
}
