/*
 * Queues anti-cheat records, stores each one as a serialized file in an app-private cache folder,
 * and uploads the cached files to the server in batches. saveInfo posts a save message and a Timer
 * posts an upload message every 30 seconds. Both kinds of message are handled on the same worker
 * looper, so file writes, trims and uploads run one at a time, in the order they were posted.
 * Uploads are limited by a count of successes per day, kept in preferences, and by an in-memory
 * count of responses received. Files are deleted only after a successful upload; otherwise they
 * wait for a later tick.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.NetworkUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.business.net.okhttp.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobutils.android.resource.ui.core.DataEncryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class AntiCheatProcessor {
    private static final String TAG = "AntiCheatProcessor";
    private static final String SP_LAST_UPLOAD_SUCCESS_TIME = "anti_cheat_last_upload_success_time";
    private static final String SP_UPLOAD_SUCCESS_TODAY = "anti_cheat_upload_count_today";
    /**
     * Thirty seconds, used both as the first delay and as the period of the upload timer.
     */
    private static final long INTERVAL = 30 * 1000;
    private Timer uploadTimer;

    private int uploadAttempts = 0; //已收到响应的上传请求次数，达到6次后仅在满足网络条件时继续上传

    /**
     * Started in the constructor. Its looper drives workerHandler, so all disk and network work
     * stays off the caller's thread.
     */
    private HandlerThread workerThread = new HandlerThread("anti-cheat");
    private Handler workerHandler;

    private Gson gson;

    AntiCheatProcessor() {
        workerThread.start();
        workerHandler = new WorkHandler(workerThread.getLooper());
        // Without disableHtmlEscaping, Gson writes characters such as <, >, = and & as unicode
        // escapes; with it they stay literal in the JSON.
        gson = new GsonBuilder().disableHtmlEscaping().create();

        // This must run after workerHandler is assigned, because the timer task posts to it.
        startUploadTimer();
    }

    /**
     * The null check makes repeated calls do nothing. The Timer thread only posts a message; the
     * upload itself runs on the worker thread.
     */
    private void startUploadTimer() {
        if (uploadTimer == null) {
            uploadTimer = new Timer();
            uploadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    workerHandler.sendEmptyMessage(WorkHandler.MSG_UPLOAD);
                }
            }, INTERVAL, INTERVAL);
        }
    }

    public void saveInfo(UploadInfo info) {
        // Callers must supply a non-null mes list with at least one entry: get(0) on an empty list
        // throws rather than returning null.
        if (info == null || info.mes == null || info.mes.get(0) == null) {
            return;
        }
        Message message = workerHandler.obtainMessage(WorkHandler.MSG_SAVE, info);
        workerHandler.sendMessage(message);
        if (bbase.isDebug()) {
            Log.i(TAG, "saveData: " + info);
        }
    }

    /**
     * Returns true only for HTTP 200 with a JSON error_code of 0. Every other outcome, including
     * any exception, is logged in debug builds and returns false.
     */
    private boolean uploadBatch(ArrayList<UploadInfo> batch) {
        if (batch == null || batch.isEmpty()) {
            return false;
        }
        // The records are copied first and the caller's list is then emptied, whatever the upload
        // result.
        ArrayList<UploadInfo> list = new ArrayList<>(batch);
        batch.removeAll(list);

        OkHttpClient client = HttpRequester.getInstance().getClient();

        Map<String, Object> data = new HashMap<>();
        data.put("d", list);
        data.put("sx", String.valueOf(DeviceIdUtils.getScreenWidth(bbase.context())));
        data.put("sy", String.valueOf(DeviceIdUtils.getScreenHeight(bbase.context())));
        data.put("is_move", TouchMonitor.getInstance().isMoving() ? "1" : "0");
        data.put("ag_ip", TouchMonitor.getProxyAddress());
        data.put("bw", String.valueOf(TouchMonitor.getDownstreamKbps()));
        data.put("at_v", "1");
        data.put("app_v", String.valueOf(DeviceIdUtils.getAppVersionCode(bbase.context())));

        // If encryption succeeds, the payload is replaced by a wrapper holding the ciphertext in
        // dt and enc set to 1. If encryption throws or returns empty, the plain map is sent
        // without the enc flag.
        String encryptData = null;
        try {
            encryptData = DataEncryptor.encrypt(gson.toJson(data));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (!TextUtils.isEmpty(encryptData)) {
            data = new HashMap<>();
            data.put("dt", encryptData);
            data.put("enc", "1");
        }

        Map<String, Object> params = new HashMap<>();
        // The inner map is serialized to a string and nested as the value of data, so the body is
        // JSON that carries a JSON string.
        params.put("data", gson.toJson(data));

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(params));

        Request.Builder builder = new Request.Builder()
                .url("https://".concat(AppUtils.getServerHost()).concat("/anticheat"))
                .post(body);
        String token = bbase.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Cookie", "auth_token=" + token);
        }
        Request request = builder.build();

        Call call = client.newCall(request);

        try {
            // A blocking call; it runs on the worker thread, so the next queued message waits
            // until it finishes.
            Response response = call.execute();
            // Counts every response received, including non-200 codes and nonzero error codes. An
            // IOException from execute is not counted.
            uploadAttempts++;
            ResponseBody response_body = response.body();
            if (response.code() == 200 && response_body != null) {
                JSONObject reply = new JSONObject(response_body.string());
                // getInt throws JSONException when error_code is missing; the catch below handles
                // it.
                int errorCode = reply.getInt("error_code");
                if (errorCode == 0) {
                    return true;
                } else {
                    logUploadFailure("error_code: " + errorCode);
                }
            } else {
                logUploadFailure("response_code: " + response.code());
            }
        } catch (IOException e) {
            logUploadFailure("IOException");
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            logUploadFailure("JSONException");
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            logUploadFailure("Exception");
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    private void logUploadFailure(String failureReason) {
        if (bbase.isDebug()) {
            Log.i(TAG, "onUploadFailed: " + failureReason);
        }
    }

    /**
     * All messages are handled on the worker looper. The catch-all stops a failing save or upload
     * from ending that thread.
     */
    class WorkHandler extends Handler {

        private static final int MSG_SAVE = 2;
        private static final int MSG_UPLOAD = 1;

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SAVE: {
                        UploadInfo info = (UploadInfo) msg.obj;
                        writeInfoToFile(info);
                        break;
                    }
                    case MSG_UPLOAD: {
                        if (canUpload()) {
                            uploadCachedFiles();
                        }
                        // Runs on every tick, whether or not canUpload allowed an upload.
                        TouchMonitor.getInstance().resetMoving();
                        break;
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * After a reset, uploads over any network are allowed again until six more responses arrive.
     */
    public void resetUploadAttempts() {
        uploadAttempts = 0;
    }

    /**
     * Walks the files in listing order. When adding a file makes the batch full, that file is
     * taken out, the batch is uploaded, and a new batch starts with it. Example: with 150 small
     * files, the 101st file fills the batch, so 100 files are sent, and the last 50 are sent after
     * the loop. A single file over 1 MiB ends up uploaded alone.
     */
    private void uploadCachedFiles() {
        final File[] files = getCacheDir(bbase.context()).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        ArrayList<File> uploadingFiles = new ArrayList<>();
        bbase.log(TAG, "prepareUpload: total " + files.length);
        for (File file : files) {
            uploadingFiles.add(file);
            if (isBatchFull(uploadingFiles)) {
                uploadingFiles.remove(file);
                bbase.log(TAG, "prepareUpload: in " + uploadingFiles.size());
                uploadFiles(uploadingFiles);
                uploadingFiles = new ArrayList<>();
                uploadingFiles.add(file);
            }
        }
        bbase.log(TAG, "prepareUpload: out " + uploadingFiles.size());
        uploadFiles(uploadingFiles);
    }

    /**
     * A batch is full with more than 100 files or more than 1,048,576 bytes in total.
     */
    private boolean isBatchFull(ArrayList<File> files) {
        boolean ret = false;
        if (files != null && !files.isEmpty()) {
            boolean a = files.size() > 100;
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            boolean b = total > 1024 * 1024;
            ret = a || b;
        }
        return ret;
    }

    /**
     * If the last success was not today, the daily counter is set to 0. Otherwise uploads stop
     * once the count is above 40, which allows 41 successes per day. A stored time of 0 never
     * counts as today.
     */
    private boolean canUpload() {
        long last_success = PreferenceStore.getInstance().getLong(SP_LAST_UPLOAD_SUCCESS_TIME, 0L);
        if (DateUtils.isToday(last_success)) {
            int count_today = PreferenceStore.getInstance().getInt(SP_UPLOAD_SUCCESS_TODAY, 0);
            bbase.log(TAG, "canUpload: upload_count_today " + count_today);
            if (count_today > 40) {
                return false;
            }
        } else {
            PreferenceStore.getInstance().putInt(SP_UPLOAD_SUCCESS_TODAY, 0);
        }

        // The first six responses may come over any network; after that, uploads need Wi-Fi.
        return uploadAttempts < 6 || NetworkUtils.isWifiConnected(bbase.context());
    }

    private void writeInfoToFile(UploadInfo info) {
        // Trimming before each write keeps the folder near the 5000-file limit.
        trimCache();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(newCacheFile(getCacheDir(bbase.context()))));
            out.writeObject(info);
            out.flush();
        } catch (Exception e) {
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
    }

    private synchronized void trimCache() {
        final File[] files = getCacheDir(bbase.context()).listFiles();
        if (files.length > 50 * 100) { //5000条统计数据，超出时删除最早的1000条
            bbase.usage().record("/B/ANTI_CHEAT_REMOVE_SOME_CACHE_FILE", files.length);
            // File sorts by pathname. The names are millisecond timestamps of equal length, so
            // this puts the oldest first.
            Arrays.sort(files);
            // This point is reached only with more than 5000 files, so indexes 0 to 999 exist.
            for (int i = 0; i < 1000; i++) {
                try {
                    files[i].delete();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Files that fail to deserialize are left out of the payload but still deleted with their
     * batch if the upload succeeds.
     */
    private void uploadFiles(ArrayList<File> files) {
        ArrayList<UploadInfo> infos = new ArrayList<>();
        for (File file : files) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                infos.add((UploadInfo) in.readObject());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        // On failure, every file in the batch stays on disk and is retried on a later tick.
        if (uploadBatch(infos)) {
            recordUploadSuccess();
            for (File file : files) {
                try {
                    file.delete();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Saving the time lets canUpload tell whether the counter belongs to today.
     */
    private void recordUploadSuccess() {
        PreferenceStore.getInstance().putLong(SP_LAST_UPLOAD_SUCCESS_TIME, System.currentTimeMillis());
        int count = PreferenceStore.getInstance().getInt(SP_UPLOAD_SUCCESS_TODAY, 0);
        count++;
        PreferenceStore.getInstance().putInt(SP_UPLOAD_SUCCESS_TODAY, count);
    }
    
    private File newCacheFile(File cacheDir) {
        // Names stay numeric and near the write time, which keeps the oldest-first sort in
        // trimCache valid.
        for (long i = System.currentTimeMillis(); ; i--) { // 循环防止碰撞
            File cache = new File(cacheDir, String.valueOf(i));
            if (!cache.exists()) {
                return cache;
            }
        }
    }

    /**
     * The folder is the anticheat folder under internal files storage, created on demand; the
     * result of mkdir is not checked.
     */
    private File getCacheDir(Context context) {
        File cacheDir = new File(context.getFilesDir(), "anticheat");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }
}
