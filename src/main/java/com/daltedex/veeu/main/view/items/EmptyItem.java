/*
 * A feed item that fills a list slot but does nothing. It reports view type 10, renders nothing,
 * ignores activation and claims to be neither sent, a video nor an article.
 */
package com.daltedex.veeu.main.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class EmptyItem extends FeedsBaseItem {

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 10;
    }

    @Override
    public void render(Context context, BaseViewHolder baseViewHolder, int position, Object... payloads) {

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
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    /**
     * Returning false keeps the item out of visibility calculations; its setActive and deActivate
     * bodies are empty in any case.
     */
    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }
}
