/*
 * Base for feed row holders that need the Activity hosting their item view, which is resolved once
 * at construction and kept for subclasses.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.util.ActivityUtils;

/**
 * base viewHolder, some needs' activity
 */
public abstract class ActivityViewHolder extends BaseViewHolder implements IViewHolder {
    protected Activity activity;

    public ActivityViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        // This runs only after the superclass constructor returns, so activity is still null
        // inside initView and bindClickListener.
        activity = ActivityUtils.getActivity(itemView);
    }
}
