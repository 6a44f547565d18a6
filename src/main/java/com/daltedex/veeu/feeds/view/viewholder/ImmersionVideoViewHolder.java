/*
 * Adapts the immersion video holder for feed lists. It shows the read indicator instead of the
 * comment control and turns follow and title-to-comment taps into no-ops. The options button opens
 * a report menu, and that menu's action removes the row through the FeedsAdapter.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.imppersion.VeeuItemImmersionVideoHolder;
import com.daltedex.veeu.imppersion.VideoListImmersionActivity;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.report.ReportDialogHelper;
import com.daltedex.veeu.util.ActivityUtils;

public class ImmersionVideoViewHolder extends VeeuItemImmersionVideoHolder {

    protected Activity hostActivity;

    public ImmersionVideoViewHolder(View itemView, RecyclerView.Adapter adapter, VideoListImmersionActivity.ImmersionListView imvListView) {
        super(itemView, adapter, imvListView);
        // This is assigned after the superclass constructor, so hostActivity is still null during
        // initView.
        hostActivity = ActivityUtils.getActivity(itemView);
    }

    @Override
    public void initView() {
        // The superclass binds read and comment first; only their visibility is changed
        // afterwards.
        super.initView();
        read.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
    }


    @Override
    protected void follow(TextView mFollowView) {

    }

    protected void reportItem(final View anchor, final String doc_id) {
        ReportDialogHelper.showMoreMenu(anchor, doc_id, new ReportDialogHelper.ReportActionListener() {
            @Override
            public void onAction() {
                dislike(anchor);
            }
        });
    }

    /**
     * The adapter position minus one is the index in the adapter's item list; for example, a
     * holder at adapter position 3 removes item 2. The same offset is used by other holders in
     * this package.
     */
    protected void dislike(View view) {
        ((FeedsAdapter) mAdapter).removeItem(getAdapterPosition() - 1);
    }


    @Override
    protected void options(ImageView optionsAction) {
        // Without a bound item or an options view there is nothing to report, so the call returns
        // quietly.
        if (videoItem == null || optionsAction == null)
            return;

        VeeuPostBean postBean = videoItem.getPostBean();
        if (postBean == null) {
            return;
        }

        reportItem(optionsAction, postBean.getDoc_id());
    }

    @Override
    protected void gotoCommentFromTitle() {

    }

}
