/*
 * Placeholder feed item with view type 12. Its render draws nothing, it reports itself as neither
 * video, article nor sent post, it is left out of visibility calculation, and setActive and
 * deActivate do nothing.
 */
package com.daltedex.veeu.main.community.item;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ErrorOneCenterItem extends FeedsBaseItem {
    @Override
    public int getItemViewType() {
        // A holder factory chooses the view holder by this number.
        return 12;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int itemPosition, Object... payloads) {

    }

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
    public boolean isValidForVisibilityCalculate() {
        return false;
    }

    @Override
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }
}
