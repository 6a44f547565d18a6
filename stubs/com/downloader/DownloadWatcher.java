// Stands in for PRDownloader's download watcher (com.downloader, what PRDownloader.getWatcher() hands back): the
// listeners of one download id and the global result listeners, called on the main thread.
package com.downloader;

import com.downloader.listener.OnDownloadResultListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of each download id and the global result listeners, and calls them from the
 * notify methods on whatever thread calls them; PRDownloader itself delivers its callbacks on the
 * main thread.
 */
public class DownloadWatcher {
    private final Map<Integer, List<OnDownloadListener>> listenersById = new ConcurrentHashMap<>();
    private final List<OnDownloadResultListener> globalListeners = new CopyOnWriteArrayList<>();

    public void registerDownloadListener(int downloadId, OnDownloadListener listener) {
        List<OnDownloadListener> list = listenersById.get(downloadId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listenersById.put(downloadId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unRegisterDownloadListener(int downloadId, OnDownloadListener listener) {
        List<OnDownloadListener> list = listenersById.get(downloadId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void registerGlobalDownloadListener(OnDownloadResultListener listener) {
        if (!globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    public void unRegisterGlobalDownloadListener(OnDownloadResultListener listener) {
        globalListeners.remove(listener);
    }

    private List<OnDownloadListener> listeners(int downloadId) {
        List<OnDownloadListener> list = listenersById.get(downloadId);
        return list != null ? list : new CopyOnWriteArrayList<OnDownloadListener>();
    }

    public void notifyStart(int downloadId) {
        for (OnDownloadListener l : listeners(downloadId)) {
            l.onDownloadStart(downloadId);
        }
    }

    public void notifyProgress(int downloadId, Progress progress) {
        for (OnDownloadListener l : listeners(downloadId)) {
            l.onDownloadProgress(downloadId, progress);
        }
    }

    public void notifyComplete(int downloadId) {
        for (OnDownloadListener l : listeners(downloadId)) {
            l.onDownloadComplete(downloadId);
        }
        for (OnDownloadResultListener l : globalListeners) {
            l.onDownloadComplete(downloadId);
        }
    }

    public void notifyError(int downloadId, Error error) {
        for (OnDownloadListener l : listeners(downloadId)) {
            l.onDownloadError(downloadId, error);
        }
        for (OnDownloadResultListener l : globalListeners) {
            l.onDownloadError(downloadId, error);
        }
    }
}
