/*
 * Reads a file's bytes and Base64-encodes them unchanged on a background thread, then passes the
 * string to a callback on the main thread only while the given activity is still open and not
 * finishing. No recompression takes place; the file content is encoded as it is.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks.SingleCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;

public class CompressImageTask extends AsyncTask<String, Integer, String> {
    private String filePath;
    private SingleCallback<String> callback;
    private WeakReference<Activity> activityRef;

    public CompressImageTask(String path,
                             WeakReference<Activity> activityRef,
                             SingleCallback<String> callback) {
        this.filePath = path;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        return encodeFile(params);
    }

    protected String encodeFile(String... params) {
        byte[] bytes = FileUtils.readBytes(filePath);
        // A null read result or a closing activity returns null and skips the encoding.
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
     * When the activity is gone the result is dropped and the callback never runs; otherwise the
     * callback may receive null from a failed read.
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
