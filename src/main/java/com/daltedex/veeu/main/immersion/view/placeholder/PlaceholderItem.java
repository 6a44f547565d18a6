/*
 * Describes a list entry that is neither video nor article; it renders nothing, ignores
 * activation, is left out of visibility calculation and only supplies its own view type.
 */
package com.daltedex.veeu.main.immersion.view.placeholder;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class PlaceholderItem extends FeedsBaseItem {

    /**
     * Returned by getItemViewType so that the adapter can pick a holder for this entry.
     */
    int viewType = 2001;

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {

    }

    @Override
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }
}
