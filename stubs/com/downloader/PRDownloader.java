// Stands in for PRDownloader (com.downloader): downloads a URL into a file over okhttp (see DownloadRequest) and tells
// the watcher's listeners how it goes.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private static final DownloadWatcher WATCHER = new DownloadWatcher();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder makeBuilder(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static DownloadWatcher getWatcher() {
        return WATCHER;
    }
}
