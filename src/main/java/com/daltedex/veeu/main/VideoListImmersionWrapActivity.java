/*
 * Specializes the immersion video list by supplying an ImmersionVideoViewHolder for each item,
 * built from the item view, adapter and list; the rest of the behavior comes from
 * VideoListImmersionActivity.
 */
package com.daltedex.veeu.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ImmersionVideoViewHolder;
import com.daltedex.veeu.imppersion.VideoListImmersionActivity;

public class VideoListImmersionWrapActivity extends VideoListImmersionActivity{

    @Override
    protected BaseViewHolder createViewHolder(View itemView, RecyclerView.Adapter adapter, ImmersionListView recyclerView) {
        return new ImmersionVideoViewHolder(itemView, adapter, recyclerView);
    }
}
