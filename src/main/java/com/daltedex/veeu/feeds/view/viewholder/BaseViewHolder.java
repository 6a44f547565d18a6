/*
 * Common base for feed row holders. It stores the owning adapter and, when given, a banner image
 * URL, then calls the subclass hooks initView and bindClickListener from its constructor. Because
 * those hooks run before any subclass constructor body, state that a subclass sets in its own
 * constructor is not available inside them. It also offers a long-press handler that shows a
 * post's identifiers in a dialog.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;

@Keep
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements IViewHolder{

    /**
     * Stays null unless the three-argument constructor is used; BannerViewHolder reads it to pick
     * its content source.
     */
    protected String banner_image_url = null;

    protected RecyclerView.Adapter mAdapter;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);

        mAdapter = adapter;
        initView();
        bindClickListener();
    }

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter, String banner_image_url_) {
        super(itemView);

        // This is assigned before initView so the hook can already read the URL.
        banner_image_url = banner_image_url_;
        mAdapter = adapter;
        initView();
        bindClickListener();
    }

    /**
     * Does nothing by default; subclasses override it to bind an item's data.
     */
    @Override
    public void render(Context mContext, FeedsBaseItem item) {
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    protected void setLongClickListener(VeeuPostBean postBean) {
        if (itemView == null || postBean == null)
            return;

        itemView.setOnLongClickListener(v -> {
            // With logging disabled, the long press is still consumed by returning true, but
            // nothing is shown.
            if (!Logger.enabled) {
                return true;
            }
            String docId = "";
            String sourceID = "";
            String contenType = "";
            String videoUri = "";
            if (postBean != null) {
                docId = postBean.getDoc_id();
            }
            if (postBean != null) {
                sourceID = postBean.getSource();
            }
            if (postBean != null) {
                contenType = postBean.getContent_type();
            }
            if (postBean != null) {
                videoUri = postBean.getVideo_url();
            }
            // Falls back to the content URL when the post has no video URL.
            if (TextUtils.isEmpty(videoUri)) {
                videoUri = postBean.getContent_url();
            }
            // The dialog appears only when the post has a non-empty document id.
            if (!TextUtils.isEmpty(docId)) {
                DialogUtils.showInfoDialogWithLink(ActivityUtils.getActivity(itemView), "NewsId & SourceId & content_type", docId + " & " + sourceID + " & " + contenType, videoUri);
            }
            return true;
        });
    }
}
