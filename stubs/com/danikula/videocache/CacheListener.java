// Stands in for the video cache's CacheListener (com.danikula.videocache, in the 5-argument form the app implements):
// told how much of a video is in the local cache file.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    /**
     * @param key               the url the listener was registered for
     * @param cacheFile         the local file the video is cached in
     * @param url               the video's url
     * @param percentsAvailable how much of it is cached (0..100)
     * @param alreadyCached     true when the file was cached before, so nothing new was fetched
     */
    void onCacheAvailable(String key, File cacheFile, String url, int percentsAvailable, boolean alreadyCached);
}
