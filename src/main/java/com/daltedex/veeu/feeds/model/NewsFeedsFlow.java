/*
 * Carries one page of feed items plus server flags (stream end, clear cache, fresh count) and an
 * expiry time 30 minutes after construction. insertAdToNewsList stores a new item list and builds
 * a second list in which each item flagged with isFollowAd may be followed by a native ad. It also
 * counts the ads actually inserted. firstFetch must be set before that call because it picks which
 * preference value is sent to the ad fetch.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NewsFeedsFlow {
    /**
     * 30 minutes is 1,800,000 ms.
     */
    private static final long DEFAULT_VALID_TIME = TimeUnit.MINUTES.toMillis(30);
    private boolean flowFinish;
    /**
     * Absolute wall-clock time in milliseconds; a flow built at time t expires at t + 1,800,000.
     */
    private long expiredTime;
    private ArrayList<FeedsBaseItem> newsItemList = new ArrayList<>();
    /**
     * Null until insertAdToNewsList runs.
     */
    private ArrayList<FeedsBaseItem> newsAdItemList;
    private boolean clear_cache;
    private int fresh_count;
    /**
     * insertAd increments this but never resets it, so two calls to insertAdToNewsList add both
     * runs' ads to the count.
     */
    private int adCount = 0;
    private boolean firstFetch = false;

    public NewsFeedsFlow(ArrayList<FeedsBaseItem> newsItemList, boolean flowFinish,boolean clear_cache,int fresh_count) {
        this.newsItemList = newsItemList;
        this.fresh_count =fresh_count;
        this.clear_cache = clear_cache;
        this.flowFinish = flowFinish;
        expiredTime = System.currentTimeMillis() + DEFAULT_VALID_TIME;
    }

    public static long getDefaultValidTime() {
        return DEFAULT_VALID_TIME;
    }

    public boolean isFlowFinish() {
        return flowFinish;
    }

    public ArrayList<FeedsBaseItem> getNewsItemList() {
        return newsItemList;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public boolean isClear_cache() {
        return clear_cache;
    }

    public int getFresh_count() {
        return fresh_count;
    }

    public ArrayList<FeedsBaseItem> getNewsAdItemList() {
        return newsAdItemList;
    }


    public boolean isFirstFetch() {
        return firstFetch;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }

    /**
     * The list passed in is stored as the flow's item list, and the freshly built merged list is
     * returned.
     */
    public ArrayList<FeedsBaseItem> insertAdToNewsList(ArrayList<FeedsBaseItem> newsItemList) {
        this.newsItemList = newsItemList;

        insertAd();
        return newsAdItemList;
    }

    private void insertAd() {
        newsAdItemList = new ArrayList<>();
        for (FeedsBaseItem rowItem : newsItemList) {
            newsAdItemList.add(rowItem);
            if (rowItem.isFollowAd()) {
                AdUnit adUnit;
                // The int handed to fetchOneAdDirect comes from one of three preference keys. The
                // community key is used when COMMUNITY_CENTER_STATE is true, otherwise the top key
                // on a first fetch, otherwise the other-list key.
                if (FeedsPreferences.getInstance().getBoolean("COMMUNITY_CENTER_STATE",false)) {
                    adUnit = AdFetchManager.fetchOneAdDirect(FeedsPreferences.getInstance().getInt("VeeU_native_community_list"));
                }else if (firstFetch) {
                    adUnit = AdFetchManager.fetchOneAdDirect(FeedsPreferences.getInstance().getInt("VeeU_native_quick_feedslisttop"));
                } else {
                    adUnit = AdFetchManager.fetchOneAdDirect(FeedsPreferences.getInstance().getInt("VeeU_native_feedslistother"));
                }
                // With items A (flagged) and B, the result is [A, ad, B] when an ad comes back and
                // [A, B] when fetchOneAdDirect returns null.
                if (adUnit != null) {
                    AdNativeItem adNativeItem = new AdNativeItem(adUnit);
                    newsAdItemList.add(adNativeItem);
                    adCount ++;
                }
            }
        }
    }
}
