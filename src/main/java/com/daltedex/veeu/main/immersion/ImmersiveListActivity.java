/*
 * Concrete immersive activity that is its own host and supplies a factory mapping item view types
 * to holders inflated from the immersive layouts. Each holder receives the adapter, and every
 * layout is inflated with attachToRoot false because RecyclerView attaches the item view itself.
 */
package com.daltedex.veeu.main.immersion;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.immersion.view.holder.ImmersiveAdHolder;
import com.daltedex.veeu.main.immersion.view.holder.ImmersiveEmptyHolder;
import com.daltedex.veeu.main.immersion.view.holder.PostViewHolder;
import com.daltedex.veeu.sdk.R;

public class ImmersiveListActivity extends BaseFullImmersiveActivity {

    @Override
    ViewHolderFactory createViewHolderFactory() {
        return new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                // Type 2 is what the base activity sets on its first item; 2001 gets the loading
                // footer and 101 the ad layout; any other type, including -1 from the adapter for
                // an out-of-range position, falls back to the post holder.
                switch (viewType) {
                    case 2:
                        return new PostViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_immersive,
                                        parent, false), adapter);
                    case 2001:
                        return new ImmersiveEmptyHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_immersive_loading_footer,
                                        parent, false), adapter);
                    case 101:
                        return new ImmersiveAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_immersive_ad, parent, false), adapter);
                    default:
                        return new PostViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_immersive,
                                        parent, false), adapter);
                }
            }
        };
    }

    @Override
    Activity getHostActivity() {
        return this;
    }
}
