/*
 * Holds one video banner row. initView finds the player and title, and render fills them from a
 * VeeuVideoItem's post bean and links the item and the player to each other. A click goes to
 * BaseAdapter2.dispatchItemClick. The player's callbacks reach playerListener, which passes start,
 * prepare, completion, error and full-screen-restore events to the owning BannerAdapter, and the
 * adapter hands them to its own listener.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.base.adapter.BaseAdapter2;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

public class VideoBannerViewHolder extends BaseViewHolder {
    /**
     * Doc id of the last post rendered. Rebinding to a non-video item leaves the old value,
     * because render returns before this field is set.
     */
    protected String docId;
    protected BannerVideoPlayer videoPlayer;
    private TextView titleView;
    private VeeuVideoItem videoItem;

    public VideoBannerViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        videoPlayer = (BannerVideoPlayer) itemView.findViewById(R.id.video_player);
        titleView = (TextView) itemView.findViewById(R.id.biu_video_title);
    }

    @Override
    public void render(Context context, FeedsBaseItem obj) {
        super.render(context, obj);
        // Null items, items that are not VeeuVideoItem, and video items with no post bean all
        // leave the holder as it was.
        if (obj == null || !(obj instanceof VeeuVideoItem)) {
            return;
        }
        videoItem = (VeeuVideoItem) obj;
        final VeeuPostBean item = videoItem.getPostBean();
        if (item == null) {
            return;
        }
        // Deferred through post so the measured height and width are read after the view has been
        // laid out, not the zeros of an unmeasured view.
        itemView.post(() -> {
            videoItem.setItemHeight(itemView.getMeasuredHeight());
            videoItem.setItemWith(itemView.getMeasuredWidth());
            videoItem.setItemView(itemView);
        });
        videoPlayer.addPlayerListener(playerListener);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // The fixed banner size applies only when both dimensions are positive; otherwise the
        // player keeps its layout size. The title width is matched to the banner width so the text
        // spans the video.
        if (BannerDimens.getBannerHeight() > 0 && BannerDimens.getBannerWidth() > 0){
            lp.height = BannerDimens.getBannerHeight();
            lp.width = BannerDimens.getBannerWidth();
            videoPlayer.setLayoutParams(lp);
            RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lpt.width = BannerDimens.getBannerWidth();
            titleView.setLayoutParams(lpt);
        }
        // The player carries its post bean as its tag.
        videoPlayer.setTag(item);

        docId = item.getDoc_id();
        if (titleView != null)
            titleView.setText(item.getTitle().trim());
        // Links item and player in both directions: the item gets the player here, and setup2
        // below receives the item.
        videoItem.setVideoPlayer(videoPlayer);
        Logger.info("VideoBannerViewHolder", "item.getSourceId() = [%s], title = [%s]", item.getDoc_id(), item.getTitle());
        videoItem.setAdapterPos(getAdapterPosition());
        videoItem.setPostBean(item);
        // setup2 receives the doc id, the fixed string "ShortVideo", the video URL and the item.
        videoPlayer.setup2(item.getDoc_id(), "ShortVideo", item.getVideo_url(), videoItem);
        setLongClickListener(item);
    }

    @Override
    public void bindClickListener() {
        // The click is handed to the adapter, which in BannerAdapter reports this holder's layout
        // position and item id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseAdapter2) mAdapter).dispatchItemClick(VideoBannerViewHolder.this);
            }
        });
    }

    // 视频播放回调，转发父容器，非具体业务逻辑
    private VideoPlayerCallback playerListener = new VideoPlayerCallback() {
        // Playback-started, progress and buffer events stop here; only the events from onStartPlay
        // on reach the adapter.
        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onProgress(int percent, long currentDuration, long totalDuration) {

        }

        @Override
        public void onBufferUpdate(int percent, long currentDuration, long totalDuration, long bufferDuration) {

        }

        @Override
        public void onStartPlay(int position) {
            Logger.verbose("VideoBannerViewHolder", "onStartPlay(%s)", position);
            // instanceof is false for null, so events pass up only to a BannerAdapter; with any
            // other adapter they are only logged. The same check guards each relay below.
            if (getAdapter() != null && getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) getAdapter()).onStartPlay(position);
            }
        }

        @Override
        public void onPrepared(int position, int duration) {
            Logger.verbose("VideoBannerViewHolder", "onPrepared(%s)", position);
            if (getAdapter() != null && getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) getAdapter()).onPrepared(position, duration);
            }
        }

        @Override
        public void onAutoCompletion(int currentPosition, int duration) {
            Logger.verbose("VideoBannerViewHolder", "onAutoCompletion(%s)", currentPosition);
            if (getAdapter() != null && getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) getAdapter()).onAutoCompletion(currentPosition, duration);
            }
        }

        @Override
        public void onCompletion(int currentPosition, int duration) {
            Logger.verbose("VideoBannerViewHolder", "onCompletion(%s)", currentPosition);
            if (getAdapter() != null && getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) getAdapter()).onCompletion(currentPosition,duration);
            }
        }

        @Override
        public void onError(int currentPosition, int duration) {
            Logger.verbose("VideoBannerViewHolder", "onError(%s)", currentPosition);
            if (getAdapter() != null && getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) getAdapter()).onError(currentPosition,duration);
            }
        }

        @Override
        public void onRestoreFromFullScreen(int position, int duration, boolean touchedFullScreenButton) {
            Logger.verbose("VideoBannerViewHolder", "onRestoreFromFullScreen(%s)", position);
            if (getAdapter() != null && getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) getAdapter()).onRestoreFromFullScreen(position, duration,touchedFullScreenButton);
            }
        }

        @Override
        public void onTouchVideoPlayer(int position, int duration) {
            // Touches are only logged and never reach the adapter.
            Logger.verbose("VideoBannerViewHolder", "onTouchVideoPlayer(%s)", position);
        }
    };
}
