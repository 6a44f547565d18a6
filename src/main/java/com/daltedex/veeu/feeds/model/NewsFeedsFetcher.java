/*
 * Loads one page of a feed through NewsFeedsLoader without writing the response to the cache. When
 * the page has items, it records whether no session id was stored beforehand and deletes the saved
 * JSON for that feed type and id.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.util.Logger;

import java.util.HashMap;

public class NewsFeedsFetcher {
    private static String TAG = "NewsAndAdFetchManager";

    private NewsFeedsLoader newsFeedsLoader = new NewsFeedsLoader();
    private AdFetchManager adFetchManager = new AdFetchManager();

    public NewsFeedsFlow fetchFeeds(VeeuConstant.FeedsType feedsType, String id, int from, int to, HashMap<String, String> keyValuePairs) {
        // Read before loadFeeds because loading a video item stores session_id; a null value here
        // marks the page as a first fetch.
        boolean firstFetch = FeedsPreferences.getInstance().getString("session_id") == null ? true : false;
        NewsFeedsFlow feedsFlow = newsFeedsLoader.loadFeeds(feedsType, id, from, to, false, keyValuePairs);
        if (feedsFlow != null && !(feedsFlow.getNewsItemList().size() == 0)) {
            feedsFlow.setFirstFetch(firstFetch);
            // Runs only for a non-empty page, so a null or empty result keeps the cached list in
            // place.
            NewsFetchCacheManager.getInstance().clearCache(new RequestItemBuilder().setFeedsType(feedsType).setId(id).createRequestItem());
            Logger.info("NewsAndAdFetchManager", "list cache clear! %s", id);
        } else {
            Logger.warn(TAG, "feedsFlow is null.");
        }
        return feedsFlow;
    }
}
