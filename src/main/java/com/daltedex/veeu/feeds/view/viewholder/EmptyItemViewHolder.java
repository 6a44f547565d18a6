package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the "nothing here" item of a list.
 */
public class EmptyItemViewHolder extends BaseViewHolder {

    public EmptyItemViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindClickListener() {
    }
}
