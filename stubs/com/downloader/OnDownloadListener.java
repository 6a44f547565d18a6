// Stands in for PRDownloader's OnDownloadListener (com.downloader): every step of a download of a watched id.
package com.downloader;

import com.downloader.listener.OnDownloadResultListener;

public interface OnDownloadListener extends OnDownloadResultListener {
    void onDownloadStart(int downloadId);

    void onDownloadPause(int downloadId);

    void onDownloadProgress(int downloadId, Progress progress);
}
