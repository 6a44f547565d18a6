/*
 * Backs an empty row of the immersive list; it finds no views, wires no clicks and only runs the
 * base class render.
 */
package com.daltedex.veeu.main.immersion.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ImmersiveEmptyHolder extends BaseViewHolder {
    public ImmersiveEmptyHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindClickListener() {

    }

    @Override
    public void render(Context context, FeedsBaseItem baseItem) {
        // Only the base render runs, so the row shows whatever its layout already contains.
        super.render(context, baseItem);
    }
}
