/*
 * Feed item with view type 6 that leaves all drawing to the view holder: render hands the holder
 * the context and this item. It is never a video, article or sent post, it is skipped for
 * visibility calculation, it ignores activation, and it reports isClearable as false.
 */
package com.daltedex.veeu.main.community.item;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class VeeuCommnuitiesItem extends FeedsBaseItem {

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }

    @Override
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    @Override
    public boolean isClearable() {
        return false;
    }
}
