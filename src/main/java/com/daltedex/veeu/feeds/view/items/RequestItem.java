/*
 * Parameter holder for a feed request, normally built through RequestItemBuilder; every field is
 * set once in the constructor, and only communityEnable can change afterwards.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant;

public class RequestItem {

    private String id;
    private int ctn;
    private VeeuConstant.FeedsType feedsType;
    private int layout;
    private boolean visiable;
    private boolean communityEnable;
    private boolean history;
    private int start;

    public boolean isHistory() {
        return history;
    }

    public int getStart() {
        return start;
    }

    public boolean isCommunityEnable() {
        return communityEnable;
    }

    public boolean isRaidersEnable() {
        return raidersEnable;
    }

    /**
     * Set only through the constructor; unlike communityEnable it has no setter.
     */
    private boolean raidersEnable;

    /**
     * The only mutator, so communityEnable can be changed after the item is built while all other
     * values stay fixed.
     */
    public void setCommunityEnable(boolean communityEnable) {
        this.communityEnable = communityEnable;
    }

    public String getId() {
        return id;
    }

    public int getCtn() {
        return ctn;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public int getLayout() {
        return layout;
    }

    public boolean isVisiable() {
        return visiable;
    }

    /**
     * Argument order matters: communityEnable, raidersEnable and history are adjacent booleans
     * that are easy to swap, and RequestItemBuilder passes them in this order.
     */
    public RequestItem(String id, int ctn, VeeuConstant.FeedsType feedsType, int layout, boolean visiable, boolean communityEnable, boolean raidersEnable, boolean history, int start) {
        this.id = id;
        this.ctn = ctn;
        this.feedsType = feedsType;
        this.layout = layout;
        this.visiable = visiable;
        this.communityEnable = communityEnable;
        this.raidersEnable = raidersEnable;
        this.history = history;
        this.start = start;
    }

    @Override
    public String toString() {
        return "RequestItem{" +
                "id='" + id + '\'' +
                ", ctn='" + ctn + '\'' +
                ", feedsType=" + feedsType +
                ", layout=" + layout +
                ", visiable=" + visiable +
                ", communityEnable=" + communityEnable +
                ", history=" + history +
                ", start=" + start +
                '}';
    }
}
