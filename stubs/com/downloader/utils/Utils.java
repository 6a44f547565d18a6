// Stands in for PRDownloader's Utils (com.downloader): the id of a download, the same for the same url, folder and file.
package com.downloader.utils;

import java.io.File;

public final class Utils {

    private Utils() {
    }

    public static int getUniqueId(String url, String dirPath, String fileName) {
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }
}
