/*
 * Immutable record of one impression snapshot: the first visible position, how many items were
 * visible, the items themselves, the feed type and a timestamp. All of these are fixed at
 * construction and only have getters.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant;

import java.util.List;

public class FeedsImpressionItem  {

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public List<FeedsBaseItem> getFeedsBaseItem() {
        return feedsBaseItem;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private int firstVisibleIndex;
    private int visibleCount;
    private List<FeedsBaseItem> feedsBaseItem;
    private VeeuConstant.FeedsType feedsType;

    private long timestamp;

    public FeedsImpressionItem(int firstVisibleIndex, int visibleCount, List<FeedsBaseItem> feedsBaseItem, VeeuConstant.FeedsType feedsType, long timestamp) {
        this.firstVisibleIndex = firstVisibleIndex;
        this.visibleCount = visibleCount;
        // Keeps the caller's list reference, so later changes to that list show up through
        // getFeedsBaseItem.
        this.feedsBaseItem = feedsBaseItem;
        this.feedsType = feedsType;
        this.timestamp = timestamp;
    }
}
