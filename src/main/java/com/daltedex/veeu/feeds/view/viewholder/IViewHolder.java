package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

/**
 * What a feeds view holder does: find its views, bind its clicks, show an item.
 */
public interface IViewHolder {
    void initView();

    void bindClickListener();

    void render(Context context, FeedsBaseItem item);
}
