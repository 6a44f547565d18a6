/*
 * Header item that adds an icon URL and a fan count to the parent header's id, name, feeds type
 * and joined flag. It has view type 4 and is neither video nor article.
 */
package com.daltedex.veeu.main.community.item;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;

public class VeeuCommunityCenterHeaderItem extends VeeuOneCenterHeaderItem {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public int getFanCount() {
        return fanCount;
    }

    private int fanCount;

    /**
     * Both extra values are set only here; the class has getters but no setters.
     */
    public VeeuCommunityCenterHeaderItem(String id, String name, VeeuConstant.FeedsType type, boolean joined, String iconUrl, int fanCount) {
        super(id,name,type,joined);

        this.iconUrl = iconUrl;
        this.fanCount = fanCount;
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isArticle() {
        return false;
    }
}
