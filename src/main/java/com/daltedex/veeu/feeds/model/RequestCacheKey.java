/*
 * Builds the preferences key from feed type and id only. Two requests that differ only in from or
 * to therefore share one key, and a null id appears as "null".
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.feeds.view.items.RequestItem;

public class RequestCacheKey {
    public static String toCacheKey(RequestItem requestItem) {
        StringBuilder sb = new StringBuilder();
        sb.append("feedstype=").append(requestItem.getFeedsType());
        sb.append(",id=").append(requestItem.getId());
        return sb.toString();
    }
}
