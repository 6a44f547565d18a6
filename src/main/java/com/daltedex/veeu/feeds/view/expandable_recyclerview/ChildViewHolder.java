package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row of an expandable list.
 */
public abstract class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
