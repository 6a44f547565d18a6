/*
 * Builds a list view holder for a view type, given its parent group and owning adapter.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public interface ViewHolderFactory {
    public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter);
}
