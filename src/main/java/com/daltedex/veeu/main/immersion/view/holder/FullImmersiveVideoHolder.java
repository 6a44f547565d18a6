/*
 * Binds one full-screen video entry of the immersive list to its row. render takes the item, hands
 * this row's player to it, wires three listeners onto the player, sizes the video to the screen
 * width and fills the author, count, title and like views. Player callbacks flow back through the
 * holder into the list adapter, so page selection, range changes and item clicks reach the adapter
 * only after render has found it. The overlay controls are shown and hidden together by one
 * method, driven by the player's dismiss callback and by swapped ranges. Overlay clicks go through
 * one onClick dispatcher to the like, comment, share, title and back handlers, which update views
 * and report tracking events.
 */
package com.daltedex.veeu.main.immersion.view.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveListAdapter;
import com.daltedex.veeu.player.DismissCallback;
import com.daltedex.veeu.player.ImmersiveVideoPlayer;
import com.daltedex.veeu.player.VideoItemClickListener;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.reward.IncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.ShareCallback;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.glide.CircleCropTransform;

import java.util.List;

/**
 * Views are looked up once in initView, while videoItem, activity and adapter are set only by
 * render, so every click handler and callback that uses them assumes render has already run on a
 * video item.
 */
public class FullImmersiveVideoHolder extends BaseViewHolder implements View.OnClickListener {
    ImmersiveVideoPlayer videoPlayer;
    ImmersiveListAdapter adapter;
    FrameLayout playerContainer;

    TextView title;
    View errorContainer;
    TextView authorName;
    ImageView authorPortrait;
    ImageView postOptions;
    ImageView loveIcon;
    TextView loveCount;
    View loveContainer;
    TextView commentCount;
    protected RelativeLayout commentContainer;
    protected RelativeLayout readContainer;
    View shareContainer;
    TextView shareCount;
    TextView readCount;
    View authorInfo;
    ImageView backButton;
    View videoTools;

    protected VeeuVideoItem videoItem;
    protected Activity activity;

    /**
     * Forwards a player item click to the adapter, then logs the click time with the document id
     * and this row's position; videoItem is read here, so it must already be bound.
     */
    private VideoItemClickListener videoItemClickListener = new VideoItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (adapter != null) {
                adapter.onStateChanged(position);
            }
            long clickTimestamp = System.currentTimeMillis();
            MonitorAssist.logNextVideoClick(videoItem.getPostBean().getDoc_id(), getAdapterPosition(), clickTimestamp);
        }
    };

    /**
     * Relays page and range events from the player to the adapter; each relay is guarded by a null
     * check because adapter stays null until render finds an ImmersiveListAdapter.
     */
    private VideoPlayerCallback playerCallbackListener = new VideoPlayerCallback() {
        @Override
        public void onPageSelected(int position) {
            if (adapter != null) {
                adapter.onPageSelected(position);
            }
        }

        @Override
        public void onRangeInserted(int posStart, int count) {
            if (adapter != null) {
                adapter.onRangeInserted(posStart, count);
            }
        }

        @Override
        public void onRangeRemoved(int posStart, int count) {
            if (adapter != null) {
                adapter.onRangeRemoved(posStart, count);
            }
        }

        @Override
        public void onRangeChanged(int posStart, int count) {
            if (adapter != null) {
                adapter.onRangeChanged(posStart, count);
            }
        }

        @Override
        public void onRangeMoved(int posStart, int count) {
            if (adapter != null) {
                adapter.onRangeMoved(posStart, count);
            }
        }

        @Override
        public void onRangeUpdated(int posStart, int count, boolean peekHasMore) {
            if (adapter != null) {
                adapter.onRangeUpdated(posStart, count, peekHasMore);
            }

            // After the update is forwarded, the floating ball is enabled only if
            // IncomeFloatHelper allows it, shown over the player's context and held still;
            // onPlaybackReady below removes it and sets it moving again.
            boolean show = IncomeFloatHelper.shouldShowFloat();
            FloatingBallManager.getInstance().setEnabled(show);
            FloatingBallManager.getInstance().show(videoPlayer.getContext());
            FloatingBallManager.getInstance().setMoving(false);
        }

        @Override
        public void onPlaybackReady() {
            FloatingBallManager.getInstance().remove();
            FloatingBallManager.getInstance().setMoving(true);
        }

        @Override
        public void onRangeSwapped(int posStart, int count) {
            if (adapter != null) {
                adapter.onRangeSwapped(posStart, count);
            }

            // Toggles the overlay: if the tool bar is currently shown, every control is hidden,
            // otherwise every control is shown.
            setControlsVisible(!videoTools.isShown());
        }

        @Override
        public void onProgress(int bufferedTime, long progress, long duration) {
            Log.d("BaseFullImmersiveItemHolder", "onBufferStart " + bufferedTime + "    " + progress + " " + duration);
        }

        @Override
        public void onBuffer(int bufferedPercentage, long progress, long duration, long start) {
            Log.d("BaseFullImmersiveItemHolder", "onBufferEnd " + bufferedPercentage + "  " + progress + "  " + duration + " " + start);
        }
    };

    /**
     * Lets the player hide or show the whole overlay directly through setControlsVisible.
     */
    private DismissCallback dismissCallbackListener = new DismissCallback() {
        @Override
        public void onHideControls() {
            setControlsVisible(false);
        }

        @Override
        public void onShowControls() {
            setControlsVisible(true);
        }
    };

    public FullImmersiveVideoHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void render(Context context, FeedsBaseItem baseItem) {
        super.render(context, baseItem);
        // The activity is resolved from the row's view on every render; canRender rejects the bind
        // when none is found.
        activity = ActivityUtils.getActivity(itemView);
        if (baseItem.isVideoItem()) {
            // If the holder's adapter is not an ImmersiveListAdapter, adapter keeps its previous
            // value, which on a first bind is null and makes canRender fail.
            if (getAdapter() != null && getAdapter() instanceof ImmersiveListAdapter) {
                adapter = (ImmersiveListAdapter) getAdapter();
            }
            videoItem = (VeeuVideoItem) baseItem;
            // canRender requires activity, item and adapter to be non-null, which is what lets the
            // next line call adapter.getFeedsType() without its own check.
            if (canRender(activity, videoItem)) {
                videoItem.setPageType(adapter.getFeedsType());
                // Item and player are linked both ways: the item gets this row's player and the
                // player carries the post bean as its tag, so code holding either one can reach
                // the other.
                videoItem.setVideoPlayer(videoPlayer);
                videoPlayer.setTag(videoItem.getPostBean());
                videoPlayer.setVideoPlayerCallbackListener(playerCallbackListener);
                videoPlayer.setDismissCallback(dismissCallbackListener);
                videoPlayer.setVideoItemClickListener(videoItemClickListener);
                videoItem.setAdapterPos(getAdapterPosition());
                // The size falls back to 640x360 unless the post's ratio list has exactly two
                // positive entries, read as width then height.
                int videoWidth = 640;
                int videoHeight = 360;
                List<Integer> list = videoItem.getPostBean().getVideo_ratio();
                if (list != null && list.size() == 2 && list.get(0) > 0 && list.get(1) > 0) {
                    videoWidth = list.get(0);
                    videoHeight = list.get(1);
                }
                // The larger side of the ratio is scaled to the screen width with integer
                // division: ratio [1920, 1080] on a 1080-pixel-wide screen gives max 1920 and
                // height 1080*1080/1920 = 607, while a portrait ratio [720, 1280] gives
                // 1280*1080/1280 = 1080. The stored width is the full screen width in both cases.
                int max = videoWidth >= videoHeight ? videoWidth : videoHeight;
                int width = DisplayUtils.getDisplayMetrics().widthPixels;
                videoHeight = videoHeight * width / max;
                videoItem.setVideoHeight(videoHeight);
                videoItem.setVideoWidth(width);

                // The player is set up with the document id, the fixed "ShortVideo" label, the
                // video URL and the item itself.
                videoPlayer.setUp(videoItem.getPostBean().getDoc_id(), "ShortVideo", videoItem.getPostBean().getVideo_url(), videoItem);
                /**
                 * 绑定作者信息
                 */
                bindAuthor();
                /**
                 * 绑定评论数，分享数和标题
                 */
                bindCounts();
                /**
                 * 绑定点赞状态
                 */
                bindLikeState();
                /**
                 * 记录ItemView
                 */
                itemView.post(() -> {
                    // Posted so it runs after the pending layout pass, when the row's measured
                    // width and height are known; read at once on a fresh row they can still be
                    // zero.
                    videoItem.setItemHeight(itemView.getMeasuredHeight());
                    videoItem.setItemWith(itemView.getMeasuredWidth());
                    videoItem.setItemView(itemView);
                });

                // Only the row at position 0 whose item allows it is activated during bind, and
                // the time from opening the page to starting playback is reported under the
                // activity's simple class name.
                if (getAdapterPosition() == 0 && videoItem.isActiveFirst()) {
                    /**
                     * 首个条目直接激活
                     */
                    videoItem.setActive();
                    EventTracker.getInstance().reportOpenPageToStartPlay(
                            EventBuilder.fromItem(videoItem),
                            activity.getClass().getSimpleName(),
                            System.currentTimeMillis());
                }
            } else {
                Logger.e("BaseFullImmersiveItemHolder", "Illegal Arguments!!");
            }
        }
    }

    /**
     * 绑定作者信息
     */
    private void bindAuthor() {
        // Loads the publisher picture cropped to a circle, with a placeholder and a cross-fade.
        // Both listener methods return false, so Glide still updates the target itself and the
        // listener only adds a log line on failure.
        Glide.with(itemView.getContext())
                .load(videoItem.getPostBean().getPublisher_profile_picture_url())
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new CircleCropTransform(itemView.getContext()))
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // The casts restore the typed signatures; the model is the string passed
                        // to load above.
                        return handleException(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }

                    public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Logger.d("BaseFullImmersiveItemHolder", "glide onException");
                        return false;
                    }

                    public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(authorPortrait);

        authorName.setText(videoItem.getPostBean().getPublisher_name());
    }

    /**
     * 绑定点赞状态
     */
    private void bindLikeState() {
        //点赞图标颜色
        int resId = PraiseNewsUtil.isPraised(videoItem.getPostBean().getDoc_id()) ?
                ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_selected_icon) :
                ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
        // The icon comes from one of two theme attributes, chosen by whether the document is
        // recorded as praised; icon, count and container are made visible again on every bind.
        loveIcon.setImageDrawable(loveCount.getResources().getDrawable(resId));
        loveIcon.setVisibility(View.VISIBLE);
        loveCount.setVisibility(View.VISIBLE);
        loveContainer.setVisibility(View.VISIBLE);

        // The liked state needs a non-empty document id as well as a praised record; the selected
        // flags set on icon and count here are what onLoveClick later reads as the current state.
        if (!TextUtils.isEmpty(videoItem.getPostBean().getDoc_id()) && PraiseNewsUtil.isPraised(videoItem.getPostBean().getDoc_id())) {
            loveIcon.setSelected(true);
            loveCount.setSelected(true);
            // A praised post shows the stored like count plus one, so the viewer's own like is
            // counted: 41 stored is shown as 42.
            int count = videoItem.getPostBean().getLike_count() + 1;
            String text = PraiseNewsUtil.formatCount(count);
            loveCount.setText(text);
            resId = ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            loveCount.setTextColor(loveCount.getResources().getColor(resId));

            // The shown read count is (likes + 10) * 20 plus a random value from 0 to 999, so 5
            // likes gives between 300 and 1299 and the figure can change on each bind. Both
            // branches use the unadjusted like count.
            int readCountInt = (videoItem.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000);
            String readCountStr = PraiseNewsUtil.formatCount(readCountInt);
            readCount.setText(readCountStr);

        } else {
            loveIcon.setSelected(false);
            loveCount.setSelected(false);
            String text = PraiseNewsUtil.formatCount(videoItem.getPostBean().getLike_count());
            loveCount.setText(text);
            resId = ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_immersive);
            loveCount.setTextColor(loveCount.getResources().getColor(resId));

            int readCountInt = (videoItem.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000);
            String readCountStr = PraiseNewsUtil.formatCount(readCountInt);
            readCount.setText(readCountStr);
        }
    }

    /**
     * 绑定评论数，分享数和标题
     */
    private void bindCounts() {
        // Counts are written as plain integers; incrementShareCount later parses shareCount back
        // with Integer.parseInt, so this text must stay a plain number.
        commentCount.setText(String.valueOf(videoItem.getPostBean().getComment_count()));
        shareCount.setText(String.valueOf(videoItem.getPostBean().getShare_count()));
        title.setText(videoItem.getPostBean().getTitle());
    }

    private boolean canRender(Activity context, VeeuVideoItem videoBaseItem) {
        // All three must be non-null; adapter is the field set earlier in render, not a parameter.
        boolean res = context != null && videoBaseItem != null && adapter != null;
        return res;
    }


    @Override
    public void bindClickListener() {

    }

    @Override
    public void initView() {
        // Each view is found once per holder and cast to its expected type; the listener wiring
        // below needs every one of these ids to exist in the layout.
        videoPlayer = (ImmersiveVideoPlayer) itemView.findViewById(R.id.immersion_video_player);
        playerContainer = (FrameLayout) itemView.findViewById(R.id.immersive_player_container);
        title = (TextView) itemView.findViewById(R.id.veeu_immersion_video_title);
        errorContainer = itemView.findViewById(R.id.veeu_immersion_error_container);
        authorName = (TextView) itemView.findViewById(R.id.veeu_immersion_author_name);
        authorPortrait = (ImageView) itemView.findViewById(R.id.veeu_immersion_author_portrait);
        postOptions = (ImageView) itemView.findViewById(R.id.veeu_immersion_post_options);
        loveIcon = (ImageView) itemView.findViewById(R.id.veeu_immersion_love_icon);
        loveCount = (TextView) itemView.findViewById(R.id.veeu_immersion_love_times);
        loveContainer = itemView.findViewById(R.id.veeu_immersion_love);
        commentCount = (TextView) itemView.findViewById(R.id.veeu_immersion_comment_txt);
        commentContainer = (RelativeLayout) itemView.findViewById(R.id.veeu_immersion_comment);
        readContainer = (RelativeLayout) itemView.findViewById(R.id.veeu_immersion_read);
        shareContainer = itemView.findViewById(R.id.veeu_immersion_share);
        shareCount = (TextView) itemView.findViewById(R.id.veeu_immersion_share_txt);
        readCount = (TextView) itemView.findViewById(R.id.veeu_immersion_read_times);
        authorInfo = itemView.findViewById(R.id.veeu_immersion_author_info);
        backButton = (ImageView) itemView.findViewById(R.id.activity_back);
        videoTools = itemView.findViewById(R.id.veeu_immersion_video_item_tools);

        // Every overlay control is routed to onClick, which dispatches by view id; commentCount
        // and commentContainer both lead to the comment handler.
        title.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        commentCount.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        loveContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        authorInfo.setOnClickListener(this);
        postOptions.setOnClickListener(this);
    }

    /**
     * 设置全屏控制按钮可见
     */
    private void setControlsVisible(boolean show) {
        // INVISIBLE rather than GONE keeps each control's space, so the layout does not shift when
        // the overlay toggles.
        backButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        authorName.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        authorInfo.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        postOptions.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        title.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        videoTools.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    void onBackClick() {
        // Finishes the activity that render resolved from the row's view.
        activity.finish();
    }

    void onAuthorInfoClick() {
    }

    void onPostOptionsClick(View view) {
    }

    /**
     * 喜欢点击处理
     */
    void onLoveClick(View view) {
        // The count view's selected flag holds the like state. It is set by bindLikeState and
        // flipped here, and the icon, text colour, stored like and a tracking event are updated to
        // match.
        if (loveCount.isSelected()) {
            loveIcon.setSelected(false);
            loveCount.setSelected(false);
            int resId = ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
            loveIcon.setImageDrawable(loveCount.getResources().getDrawable(resId));
            resId = ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_immersive);
            loveCount.setTextColor(loveCount.getResources().getColor(resId));
            // Unliking passes the stored count and liking passes count + 1, matching how
            // bindLikeState displays a praised post; updateDocLike also receives the count view.
            PraiseNewsUtil.updateDocLike(false, videoItem.getPostBean().getDoc_id(), loveCount, videoItem.getPostBean().getLike_count());
            EventTracker.getInstance().reportUndoLike(EventBuilder.fromItem(videoItem),
                    ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
        } else {
            loveIcon.setSelected(true);
            loveCount.setSelected(true);
            int resId = ActivityUtils.getAttrResId(loveCount.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            loveIcon.setImageDrawable(loveCount.getResources().getDrawable(resId));
            resId = ActivityUtils.getAttrResId(loveIcon.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            loveCount.setTextColor(loveCount.getResources().getColor(resId));

            PraiseNewsUtil.updateDocLike(true, videoItem.getPostBean().getDoc_id(), loveCount, videoItem.getPostBean().getLike_count() + 1);
            EventTracker.getInstance().reportLike(EventBuilder.fromItem(videoItem),
                    ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * 评论点击处理
     */
    void onCommentClick(View view) {
        // Opens comments with request code 1101 and a true flag, then reports the click. The title
        // click below opens the same screen with 1102 and false, and reports nothing.
        if (videoPlayer != null) {
            IntentLauncher.openVideoComments(ActivityUtils.getActivity(title), videoItem, 1101, true);
            trackCommentClick(view);
        }
    }

    /**
     * 视频标题点击
     */
    void onTitleClick() {
        IntentLauncher.openVideoComments(ActivityUtils.getActivity(title), videoItem, 1102, false);
    }

    void trackCommentClick(View view) {
        EventTracker.getInstance()
                .reportClickComment(EventBuilder.fromItem(videoItem),
                        ActivityUtils.getActivity(view).getClass().getName(),
                        System.currentTimeMillis());
    }

    /**
     * 分享点击处理
     */
    void onShareClick(View view) {
        videoItem.getPageType().toString();

        // With no share URL the share is skipped and an error is logged. Otherwise the share flow
        // starts with a listener that adds one to the count for each channel, and the click is
        // reported with only the document id filled in.
        if (videoItem.getPostBean().getShare_url() == null) {
            Logger.e("BaseFullImmersiveItemHolder", "ERROR: share url is NULL !");
        } else {
            FeedsShareUtil.shareBean(
                    (Activity) view.getContext(),
                    videoItem.getPostBean(),
                    new ShareListener(),
                    true
            );

            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = videoItem.getPostBean().getDoc_id();

            EventTracker.getInstance()
                    .reportClickShare(shareInfo,
                            ActivityUtils.getActivity(view).getClass().getName(),
                            System.currentTimeMillis());
        }
    }

    /**
     * Every channel callback does the same thing: add one to the visible and stored share count.
     */
    private class ShareListener implements ShareCallback.ShareListener {
        @Override
        public void onFacebookShare() {
            incrementShareCount();
        }

        @Override
        public void onWhatsAppShare() {
            incrementShareCount();
        }

        @Override
        public void onLineShare() {
            incrementShareCount();
        }

        @Override
        public void onTwitterShare() {
            incrementShareCount();
        }

        @Override
        public void onSmsShare() {
            incrementShareCount();
        }

        @Override
        public void onEmailShare() {
            incrementShareCount();
        }

        @Override
        public void onCopyLinkShare() {
            incrementShareCount();
        }
    }

    private void incrementShareCount() {
        // Reads the current count from the view rather than the bean, adds one and writes the
        // result to both; with "7" shown, the view and the bean both become 8.
        int shareCountInt = Integer.parseInt(shareCount.getText().toString()) + 1;
        shareCount.setText(String.valueOf(shareCountInt));
        videoItem.getPostBean().setShare_count(shareCountInt);
    }

    /**
     * 从列表中移除此节点
     */
    void onDismiss() {
        // Asks the adapter to drop this row at its current position; adapter must already have
        // been set by render.
        adapter.removeItem(getAdapterPosition());
    }

    @Override
    public void onClick(View view) {
        // 点击视频标题
        int id = view.getId();
        if (id == R.id.veeu_immersion_video_title) {
            onTitleClick();
            // 分享
        } else if (id == R.id.veeu_immersion_share) {
            onShareClick(view);
            // 评论
        } else if (id == R.id.veeu_immersion_comment || id == R.id.veeu_immersion_comment_txt) {
            onCommentClick(view);
            // 喜欢
        } else if (id == R.id.veeu_immersion_love) {
            onLoveClick(view);
        } else if (id == R.id.activity_back) {//返回
            onBackClick();
        } else if (id == R.id.veeu_immersion_author_info) {
            onAuthorInfoClick();
        } else if (id == R.id.veeu_immersion_post_options) {
            onPostOptionsClick(view);
        }
    }
}
