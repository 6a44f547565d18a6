/*
 * Singleton, created lazily and thread-safely by the holder-class idiom, that deletes the saved
 * feed JSON for a request from FeedsPreferences. It uses the same key that RequestCacheKey builds
 * for NewsFeedsLoader.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.util.Logger;

public class NewsFetchCacheManager {
    public static NewsFetchCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearCache(RequestItem requestItem) {
        String key = RequestCacheKey.toCacheKey(requestItem);
        Logger.info("NewsFetchCacheManager","clear cache: "+key);
        FeedsPreferences.getInstance().remove(key);
    }

    private static class InstanceHolder {
        private static final NewsFetchCacheManager INSTANCE = new NewsFetchCacheManager();
    }
}
