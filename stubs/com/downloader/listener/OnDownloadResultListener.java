// Stands in for PRDownloader's OnDownloadResultListener (com.downloader): how a download of a watched id ended.
package com.downloader.listener;

import com.downloader.Error;

public interface OnDownloadResultListener {
    void onDownloadComplete(int downloadId);

    void onDownloadError(int downloadId, Error error);

    void onDownloadCancel(int downloadId);
}
