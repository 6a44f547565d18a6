/*
 * Encodes a Bitmap as PNG and then Base64 on a background thread, and hands the string to a
 * callback on the main thread only while the given activity is still alive and not finishing. The
 * bitmap is recycled during encoding, so the caller must not use it afterwards.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks.SingleCallback;

public class BitmapBase64Task extends AsyncTask<String, Integer, String> {
    private Bitmap bitmap;
    private SingleCallback<String> callback;
    private WeakReference<Activity> activityRef;

    public BitmapBase64Task(Bitmap bitmap,
                            WeakReference<Activity> activityRef,
                            SingleCallback<String> callback) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        return encodeBitmap(params);
    }

    /**
     * The execute arguments are accepted but not read; the bitmap comes from the constructor.
     */
    protected String encodeBitmap(String... params) {
        byte[] bytes = BitmapUtils.toPngBytes(bitmap);
        // The activity is checked after the PNG step, so a closing screen gets null and skips the
        // Base64 step.
        if (bytes == null || (activityRef.get() == null || activityRef.get().isFinishing())) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    /**
     * The weak reference is cleared on both paths; when the activity is gone or finishing the
     * result is dropped and the callback never runs.
     */
    protected void deliverResult(String s){
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            activityRef.clear();
            return;
        }
        activityRef.clear();
        callback.onValue(s);
    }
}
