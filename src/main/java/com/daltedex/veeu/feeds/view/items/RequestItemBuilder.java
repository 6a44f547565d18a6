/*
 * Fluent builder for RequestItem: each setter stores one value and returns the builder, and
 * createRequestItem copies the current values into a new item. Unset fields keep Java defaults,
 * except history, which starts true, and raidersEnable, which starts false.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.account.FeedsPreferences;

public class RequestItemBuilder {
    private String id;
    private int ctn;
    private VeeuConstant.FeedsType feedsType;
    private int layout;
    private boolean visiable;
    private boolean communityEnable;
    /**
     * Stored but not passed to RequestItem; its effect is the preference write in setRewardEnable.
     */
    private boolean rewardEnable;
    private boolean raidersEnable = false;
    private boolean history = true;
    private int start;

    public RequestItemBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public RequestItemBuilder setCtn(int ctn) {
        this.ctn = ctn;
        return this;
    }

    public RequestItemBuilder setFeedsType(VeeuConstant.FeedsType feedsType) {
        this.feedsType = feedsType;
        return this;
    }

    public RequestItemBuilder setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public RequestItemBuilder setVisiable(boolean visiable) {
        this.visiable = visiable;
        return this;
    }

    public RequestItemBuilder setCommunityEnable(boolean communityEnable) {
        this.communityEnable = communityEnable;
        return this;
    }

    /**
     * 同时把开关写入偏好设置
     */
    public RequestItemBuilder setRewardEnable(boolean rewardEnable) {
        this.rewardEnable = rewardEnable;
        // The write happens when this setter is called, not when createRequestItem runs, and it
        // repeats on every call, so the last value set wins even if no item is ever built.
        FeedsPreferences.getInstance().putBoolean("WATCH_INCOME_FLOAT_SWITCH", rewardEnable);
        return this;
    }

    public RequestItemBuilder setRaidersEnable(boolean raidersEnable) {
        this.raidersEnable = raidersEnable;
        return this;
    }

    /**
     * 设置请求Item的是否需要历史记录
     */
    public RequestItemBuilder setHistory(boolean history) {
        this.history = history;
        return this;
    }

    public RequestItemBuilder setStart(int start) {
        this.start = start;
        return this;
    }

    /**
     * Can be called more than once; each call returns a new RequestItem holding the builder's
     * current values.
     */
    public RequestItem createRequestItem() {
        return new RequestItem(id, ctn, feedsType, layout, visiable, communityEnable, raidersEnable, history, start);
    }
}
