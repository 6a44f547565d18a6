// Stands in for the video cache (com.danikula.videocache.HttpProxyCacheServer): caches a video URL into a local file
// (over okhttp, on a background thread) and hands back the URL to play: the file:// URL of the cached file once it is
// whole, else the original URL while caching goes on. Registered CacheListeners hear the progress on the main thread.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> caching = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    public HttpProxyCacheServer(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File file = cacheFile(url);
        if (file.exists()) {
            notifyListeners(url, file, 100, true);
            return Uri.fromFile(file).toString();
        }
        if (caching.add(url)) {
            startCaching(url, file);
        }
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void shutdown() {
        executor.shutdownNow();
        listeners.clear();
    }

    private File cacheFile(String url) {
        // The name is the URL's hash code and length in hex, plus the extension of the last path
        // segment. The library's default names the file by an MD5 of the URL.
        String name = Integer.toHexString(url.hashCode()) + "_" + Integer.toHexString(url.length());
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path != null ? path.lastIndexOf('.') : -1;
        return new File(cacheDir, dot >= 0 ? name + path.substring(dot) : name);
    }

    private void startCaching(final String url, final File file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File temp = new File(file.getPath() + ".download");
                try {
                    if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                        throw new IOException("cannot make " + cacheDir);
                    }
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        long total = body.contentLength();
                        long done = 0;
                        int lastPercent = -1;
                        InputStream in = body.byteStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != lastPercent && percent < 100) {
                                    lastPercent = percent;
                                    notifyListeners(url, temp, percent, false);
                                }
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    notifyListeners(url, file, 100, false);
                } catch (Exception e) {
                    temp.delete();
                } finally {
                    caching.remove(url);
                }
            }
        });
    }

    private void notifyListeners(final String url, final File file, final int percent, final boolean alreadyCached) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null || list.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener l : list) {
                    l.onCacheAvailable(url, file, url, percent, alreadyCached);
                }
            }
        });
    }
}
