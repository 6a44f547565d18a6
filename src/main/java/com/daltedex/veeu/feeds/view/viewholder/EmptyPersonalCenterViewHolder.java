package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the "no videos yet" item of a user's video page.
 */
public class EmptyPersonalCenterViewHolder extends EmptyItemViewHolder {

    public EmptyPersonalCenterViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }
}
