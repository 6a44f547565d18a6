package com.daltedex.veeu.player;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Video cache of the sdk: videos are preloaded into the local cache ahead of playing, and played from it.
 */
public class PlaybackController {
    private static PlaybackController instance;

    private final HttpProxyCacheServer cacheServer;
    private final Map<String, CacheListener> preloads = new HashMap<>();

    private PlaybackController(Context context) {
        cacheServer = new HttpProxyCacheServer(context.getApplicationContext());
    }

    public static synchronized PlaybackController getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackController(context);
        }
        return instance;
    }

    /**
     * Ends the session's preloads.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.cacheServer.shutdown();
            instance.preloads.clear();
            instance = null;
        }
    }

    /**
     * @return the url to play: the cached copy once it is whole, else the url itself (caching goes on meanwhile)
     */
    public String getProxyUrl(String url) {
        return cacheServer.getProxyUrl(url);
    }

    /**
     * Starts caching a video; the listener hears how much of it is cached.
     *
     * @param duration video length in seconds
     * @param percent  how much of the video the caller wants ahead of playing
     */
    public synchronized void preload(String title, String url, int duration, int percent, CacheListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (listener != null) {
            cacheServer.registerCacheListener(listener, url);
            preloads.put(url, listener);
        }
        cacheServer.getProxyUrl(url);
    }

    public synchronized void cancel(String title, String url) {
        CacheListener listener = preloads.remove(url);
        if (listener != null && !preloads.containsValue(listener)) {
            cacheServer.unregisterCacheListener(listener);
        }
    }

    public boolean isCached(String url) {
        return cacheServer.isCached(url);
    }
}
