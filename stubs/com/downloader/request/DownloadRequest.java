// Stands in for PRDownloader's DownloadRequest (com.downloader): one download of a URL into dirPath/fileName, over
// okhttp on a background thread, written to a ".temp" file first and renamed when whole. Start, progress and the
// result go to the request's own listener and the watcher's listeners, on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final Set<Integer> RUNNING = Collections.synchronizedSet(new HashSet<Integer>());
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static OkHttpClient client;
    private static Handler mainHandler;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = Utils.getUniqueId(url, dirPath, fileName);
    }

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /** Downloads the file unless it is there already or being downloaded. */
    public int start() {
        // Passes no listener, so only the watcher's listeners hear of this download.
        // PRDownloader's start takes the OnDownloadListener to call.
        return start(null, false);
    }

    /** Downloads the file even if it is there already, telling the given listener too (may be null). */
    public int startForce(OnDownloadListener listener) {
        return start(listener, true);
    }

    private int start(final OnDownloadListener listener, boolean force) {
        if (!RUNNING.add(downloadId)) {
            return downloadId;
        }
        final File file = new File(dirPath, fileName);
        if (!force && file.exists()) {
            finish(listener, null);
            return downloadId;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart(downloadId);
                }
                PRDownloader.getWatcher().notifyStart(downloadId);
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(file, listener);
            }
        });
        return downloadId;
    }

    private void download(File file, final OnDownloadListener listener) {
        File temp = new File(dirPath, fileName + ".temp");
        try {
            File dir = new File(dirPath);
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot make " + dirPath);
            }
            Response response = client().newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long done = 0;
                long lastReport = 0;
                InputStream in = body.byteStream();
                // A new stream overwrites any earlier .temp file, so every download starts again
                // from byte zero. PRDownloader can resume a partial download.
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            progress(listener, new Progress(done, total));
                        }
                    }
                } finally {
                    out.close();
                }
                progress(listener, new Progress(done, total));
            } finally {
                response.close();
            }
            if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            finish(listener, null);
        } catch (Exception e) {
            temp.delete();
            finish(listener, new Error(e.toString()));
        }
    }

    private void progress(final OnDownloadListener listener, final Progress progress) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadProgress(downloadId, progress);
                }
                PRDownloader.getWatcher().notifyProgress(downloadId, progress);
            }
        });
    }

    private void finish(final OnDownloadListener listener, final Error error) {
        RUNNING.remove(downloadId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    if (listener != null) {
                        listener.onDownloadComplete(downloadId);
                    }
                    PRDownloader.getWatcher().notifyComplete(downloadId);
                } else {
                    if (listener != null) {
                        listener.onDownloadError(downloadId, error);
                    }
                    PRDownloader.getWatcher().notifyError(downloadId, error);
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
