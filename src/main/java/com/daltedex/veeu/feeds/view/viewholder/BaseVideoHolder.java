/*
 * A feed row holder for video posts that resolves its hosting Activity once, at construction. Its
 * options button opens a report menu whose action removes the row from the FeedsAdapter. A tap on
 * the video or the title starts inline playback if it is not playing, stopping the adapter's
 * current player first. If it is already playing, the tap opens the immersive feed page instead.
 * Holder positions run one ahead of the adapter's item list, so each lookup subtracts one.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.report.ReportDialogHelper;
import com.daltedex.veeu.reward.task.adapter.TaskAdapter;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

public class BaseVideoHolder extends VeeuPostContentHolder implements IViewHolder {

    protected Activity activity;

    public BaseVideoHolder(View v, RecyclerView.Adapter adapter, VeeuConstant.FeedsType type) {
        super(v, adapter);
        // Resolved once from the item view; later used as the page name in tracking events and as
        // the host for launching the immersive page.
        activity = ActivityUtils.getActivity(v);
    }

    /**
     * Anchors the report menu on the tapped view; when the user takes the report action, the row
     * is removed locally. Subclasses replace this with their own menu.
     */
    protected void reportContent(View anchor, String doc) {
        ReportDialogHelper.showMoreMenu(anchor, doc, new ReportDialogHelper.ReportActionListener() {
            @Override
            public void onAction() {
                removeFromAdapter(anchor);
            }
        });
    }

    /**
     * The item list is offset by one from holder positions, so adapter position 4 removes item 3.
     * The cast throws ClassCastException when the adapter is not a FeedsAdapter.
     */
    protected void removeFromAdapter(View v) {
        FeedsAdapter a = (FeedsAdapter) mAdapter;
        a.removeItem(getAdapterPosition() - 1);
    }

    @Override
    public void initView() {
        super.initView();
        // Rows built by this holder show the read view and hide the comment view set up by the
        // superclass.
        read.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Runs after super.render so that this.item already holds the newly bound item when it is
        // published to the static TaskAdapter.relatedVideo.
        TaskAdapter.relatedVideo = this.item;
    }

    @Override
    void options(ImageView v) {
        // Nothing happens without a bound item, an anchor view, or a post bean on the item.
        if (item != null && v != null) {
            VeeuPostBean postBean = item.getPostBean();
            if (postBean != null) {
                reportContent(v, postBean.getDoc_id());
            }
        }
    }

    @Override
    void gotoImmersion(View v) {
        // Layout position minus one indexes the adapter's items; for example, layout position 3
        // reads item 2.
        int position = getLayoutPosition();
        try {
            VeeuVideoItem veeuVideoItem = (VeeuVideoItem) ((FeedsAdapter) getAdapter())
                    .getItems().get(position - 1);
            // The first tap plays the video inline; a tap while it is playing opens the immersive
            // page.
            if (!mVideoPlayer.isPlaying()) {
                // The player the adapter holds as current is stopped, and its stop event is
                // reported before this row's start event.
                VideoPlayer player = ((FeedsAdapter) mAdapter).getCurrentPlayer();
                if (player != null) {
                    //统计视频停止播放
                    EventTracker.getInstance().reportClickToStopPlay(
                            EventBuilder.build(player.getVideoItem()),
                            activity.getClass().getName(),
                            player.getPlayInfo(),
                            System.currentTimeMillis());

                    //控制stop而不是pause
                    player.stop();
                }

                //统计视频开始播放
                EventTracker.getInstance().reportClickToStartPlay(
                        EventBuilder.build(veeuVideoItem),
                        activity.getClass().getName(), System.currentTimeMillis());

                mVideoPlayer.startPlay();
            } else {

                //视频点击之后，跳转到沉浸页，发送这个打点
                MonitorAssist.logVideoClick(ActivityUtils.getActivity(mVideoPlayer), mVideoPlayer.getTag(), System.currentTimeMillis());

                Logger.info(this.getClass().getSimpleName(), "mVideoPlayer clicked");
                ((FeedsAdapter) getAdapter()).setCurrentHolder(this);
                veeuVideoItem.setSelected(true);

                // Maps the page type to its related counterpart by comparing names: CHANNEL
                // becomes RELATED_CHANNEL and FOR_YOU becomes RELATED_FOR_YOU. Any other type is
                // passed on unchanged.
                VeeuConstant.FeedsType type = veeuVideoItem.getPageType();
                if (VeeuConstant.FeedsType.CHANNEL.toString().equals(type.toString())) {
                    type = VeeuConstant.FeedsType.RELATED_CHANNEL;
                } else if (VeeuConstant.FeedsType.FOR_YOU.toString().equals(type.toString())) {
                    type = VeeuConstant.FeedsType.RELATED_FOR_YOU;
                }
                IntentLauncher.openFeedsVideo(
                        activity, veeuVideoItem, type);

                //统计页面跳转到沉浸式页面
                EventTracker.getInstance().reportClickFromForyouToImmersion(
                        EventBuilder.build(veeuVideoItem),
                        activity.getClass().getName(), System.currentTimeMillis());
            }
        } catch (ClassCastException e) {
           // adapter or item of another kind: ignore the click
        }
    }

    @Override
    protected void gotoCommentFromTitle(View v) {
        // A title tap follows the same play-or-open path as a tap on the video.
        gotoImmersion(v);
    }
}
