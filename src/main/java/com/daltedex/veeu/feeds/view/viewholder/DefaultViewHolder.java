package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of an item type a list does not show (an empty space).
 */
public class DefaultViewHolder extends BaseViewHolder {

    public DefaultViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindClickListener() {
    }
}
