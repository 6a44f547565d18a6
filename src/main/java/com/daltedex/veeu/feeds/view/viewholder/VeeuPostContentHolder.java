/*
 * Binds one video post from a feed list to its row. render takes a VeeuVideoItem and its
 * VeeuPostBean, fills in the author, title, tag, like, read, comment and share figures, sizes the
 * ListVideoPlayer to the video's aspect ratio and hands the player back to the item. Taps on the
 * row's controls all arrive at onClick, which dispatches by view id to the share, like, comment,
 * comment-like and playback handlers. Those handlers update the shown counters in place, write new
 * values back into the post bean, record like state through PraiseNewsUtil and report each action
 * to EventTracker. Player events are relayed to the owning FeedsAdapter through one
 * VideoPlayerCallback held by the holder. initView has to run before render, because render and
 * every handler use the views it looks up.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.ShareCallback;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.glide.CircleCropTransform;

import java.util.List;

@Keep
public class VeeuPostContentHolder extends BaseViewHolder implements View.OnClickListener {
    View mShare;
    View authorInfo;
    ImageView likeImg;
    ImageView postOption;
    /**
     * Set from the context on each render. gotoImmersion uses it to launch the feed screen and to
     * name the reporting Activity, and likeComment uses it to launch its popup.
     */
    protected Activity activity;
    /**
     * Copied from the post's recommendation reason only when that reason has non-blank display
     * text. Otherwise it keeps whatever value it held before.
     */
    private String tagId;
    LinearLayout mLikesAndComments;
    /**
     * Set together with tagId, under the same non-blank display rule.
     */
    private String tagName;
    TextView mCommentLikes;
    ListVideoPlayer mVideoPlayer;
    TextView mCommentReplies;
    ViewGroup like, comment;
    ImageView mCommentLikeIcon;
    View featuredCommentsContainer;
    ViewGroup read;

    LinearLayout mBottomToolsRoot;
    TextView tag, authorName;
    TextView mTitleView, featuredComments;
    TextView postState;
    TextView likeNum;
    TextView commentNum;
    TextView readNum;
    TextView shareNum;
    ImageView portrait;
    /**
     * The item from the latest render. Every click handler reads its post bean, so each handler
     * acts on whichever post was bound most recently.
     */
    protected VeeuVideoItem item;
    /**
     * Built from the runtime class name, so subclasses log under their own name.
     */
    private String TAG = getClass().getSimpleName();

    public VeeuPostContentHolder(View v, RecyclerView.Adapter adapter) {
        super(v, adapter);
    }

    /**
     * Looks up each child view from itemView and makes this holder the click listener for nine of
     * them, so all of their taps are routed through onClick. The tag view and the read counter get
     * no listener here.
     */
    @Override
    public void initView() {
        mVideoPlayer = itemView.findViewById(R.id.video_player);
        mShare = itemView.findViewById(R.id.ll_share_area);
        mTitleView = itemView.findViewById(R.id.titleTextView_new);
        postOption = itemView.findViewById(R.id.post_options);
        portrait = itemView.findViewById(R.id.author_portrait);
        tag = itemView.findViewById(R.id.veeu_post_tag);
        postState = itemView.findViewById(R.id.post_state);
        authorName = itemView.findViewById(R.id.author_name);
        like = itemView.findViewById(R.id.ll_love_content);
        likeImg = itemView.findViewById(R.id.love);
        likeNum = itemView.findViewById(R.id.love_times);
        comment = itemView.findViewById(R.id.comment);
        commentNum = itemView.findViewById(R.id.comment_txt);
        shareNum = itemView.findViewById(R.id.share_txt);
        authorInfo = itemView.findViewById(R.id.author_info);
        read = itemView.findViewById(R.id.ll_read_content);
        readNum = itemView.findViewById(R.id.read_times);
        featuredCommentsContainer = itemView.findViewById(R.id.veeu_featured_comments);
        featuredComments = itemView.findViewById(R.id.veeu_comments_and_author);
        mLikesAndComments = itemView.findViewById(R.id.ll_likes_and_replies);
        mBottomToolsRoot = itemView.findViewById(R.id.veeu_bottom_tools_root);
        mCommentLikes = itemView.findViewById(R.id.tv_comment_likes);
        mCommentReplies = itemView.findViewById(R.id.tv_comment_replies);
        mCommentLikeIcon = itemView.findViewById(R.id.comment_like);
        mShare.setOnClickListener(this);
        like.setOnClickListener(this);
        comment.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        postOption.setOnClickListener(this);
        authorInfo.setOnClickListener(this);
        mVideoPlayer.setOnClickListener(this);
        mCommentLikeIcon.setOnClickListener(this);
        featuredCommentsContainer.setOnClickListener(this);
    }

    /**
     * Casts the item to VeeuVideoItem and stops at once if it is null. The steps after initLikeEtc
     * also need the post bean and return early when it is missing.
     */
    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        activity = (Activity) context;
        this.item = (VeeuVideoItem) item;
        if (this.item == null) {
            return;
        }
        // Hands this row's player to the item.
        this.item.setVideoPlayer(mVideoPlayer);
        // Tags the row with the listitem_video_player string and the document id, joined by an
        // underscore. For example, a post with id abc gets the string followed by _abc.
        itemView.setTag(String.format("%s_%s",
                itemView.getContext().getResources().getString(R.string.listitem_video_player),
                this.item.getPostBean().getDoc_id()));
        // Measured sizes are only known after layout, so the item's height, width and view are
        // recorded in a posted runnable rather than during render.
        itemView.post(() -> {
            this.item.setItemHeight(itemView.getMeasuredHeight());
            this.item.setItemWith(itemView.getMeasuredWidth());
            this.item.setItemView(itemView);
        });
        initLikeEtc();
        VeeuPostBean bean = this.item.getPostBean();
        if (bean == null)
            return;
        initFeaturedComments();
        commentNum.setText(String.valueOf(bean.getComment_count()));
        shareNum.setText(String.valueOf(bean.getShare_count()));
        // Only status 1 enables the title, player, share, comment and like controls. With any
        // other status those views stay shown, but as disabled views they ignore taps.
        int status = bean.getStatus();
        mTitleView.setEnabled(status == 1);
        mVideoPlayer.setEnabled(status == 1);
        mShare.setEnabled(status == 1);
        comment.setEnabled(status == 1);
        like.setEnabled(status == 1);
        // The switch has only a default branch, so every status runs the same avatar, sizing and
        // player setup below.
        switch (status) {
            default:
                // Loads the publisher avatar cropped to a circle and shows the default user icon
                // until the image arrives. Both listener methods return false, so Glide still
                // applies the image or its error handling itself, and the listener only logs
                // failures.
                Glide.with(itemView.getContext())
                        .load(bean.getPublisher_profile_picture_url())
                        .placeholder(R.drawable.veeu_default_user_icon).crossFade()
                        .bitmapTransform(new CircleCropTransform(itemView.getContext()))
                        .listener(
                                new RequestListener() {
                                    @Override
                                    public boolean onException(Exception exception, Object model, Target target, boolean isFirstResource) {
                                        return handleException(exception, (String) model, target, isFirstResource);
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                                    }

                                    public boolean handleException(Exception e, String model,
                                                                   Target<GlideDrawable> target,
                                                                   boolean isFirstResource) {
                                        Logger.logWarning(TAG, "glide onException");
                                        return false;
                                    }

                                    public boolean handleResourceReady(GlideDrawable resource, String model,
                                                                       Target<GlideDrawable> target,
                                                                       boolean isFromMemoryCache,
                                                                       boolean isFirstResource) {
                                        return false;
                                    }
                                }
                        )
                        .into(portrait);
                authorName.setText(bean.getPublisher_name());
                if (mVideoPlayer != null)
                    mVideoPlayer.setVideoPlayerCallbackListener(videoPlayerCallbackListener);
                // The bean is stored as the player's tag; gotoImmersion reads it back when it logs
                // a video click.
                mVideoPlayer.setTag(bean);

                // fall back to 640x360 when the post has no usable ratio
                int ratioW = 640, ratioH = 360;
                // The post's ratio replaces the default only when it has exactly two positive
                // entries, width first and then height.
                List<Integer> videoRatio = bean.getVideo_ratio();
                if (videoRatio != null && videoRatio.size() == 2
                        && videoRatio.get(0) > 0 && videoRatio.get(1) > 0) {
                    ratioW = videoRatio.get(0);
                    ratioH = videoRatio.get(1);
                }
                // The player box is the screen width minus both side margins, and its height is
                // ratioH * width / maxRatio using integer division. With the 640x360 default on a
                // 1080 px screen and a 16 px margin, width is 1048 and height is 360*1048/640 =
                // 589. A portrait 720x1280 video gives 1280*1048/1280 = 1048, because dividing by
                // the larger side caps the height at the width.
                int maxRatio = Math.max(ratioW, ratioH);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
                WindowManager wm = (WindowManager) mVideoPlayer.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int width = (int) (outMetrics.widthPixels - mVideoPlayer.getResources().getDimension(R.dimen.veeu_screen_horizontal_margin) * 2);
                int videoHeight = ratioH * width / maxRatio;
                lp.height = videoHeight;
                mVideoPlayer.setLayoutParams(lp);
                if (mTitleView != null)
                    mTitleView.setText(bean.getTitle());
                // Adapter positions are one ahead of indexes into the adapter's item list, as the
                // lookup in gotoImmersion shows, so one is subtracted before the position is
                // stored on the item.
                this.item.setAdapterPos(getAdapterPosition() - 1);
                this.item.setVideoHeight(videoHeight);
                this.item.setVideoWidth(width);
                // Prepares the player cover with the document id, the fixed label "ShortVideo",
                // the video url and the item. Playback itself starts later, from gotoImmersion.
                mVideoPlayer.setupCover(bean.getDoc_id(), "ShortVideo",
                        bean.getVideo_url(), this.item);
                // Only FOLLOWING and FOR_YOU rows turn on the player's time display.
                if (this.item.getPageType() == VeeuConstant.FeedsType.FOLLOWING
                        || this.item.getPageType() == VeeuConstant.FeedsType.FOR_YOU
                ) {
                    mVideoPlayer.setShowTimeTicking(true);
                }
                // A long press on the author shows the user id only while Logger.DEBUG is set.
                // Returning true consumes the press in every build, so no click follows it.
                authorInfo.setOnLongClickListener(view -> {
                    if (Logger.DEBUG) {
                        DialogUtils.showInfoDialog(context, "Uid", this.item.getPostBean().getUser_id());
                    }
                    return true;
                });
                // When Logger.DEBUG is on and the doc id is not empty, a long press shows the doc
                // id, the source and the device locale, with the video url as a link. The press is
                // consumed either way.
                mVideoPlayer.setOnLongClickListener(view -> {
                    if (Logger.DEBUG) {
                        String docId = (bean != null) ? bean.getDoc_id() : "";
                        String source = (bean != null) ? bean.getSource() : "";
                        String videoUrl = (bean != null) ? bean.getVideo_url() : "";
                        if (!TextUtils.isEmpty(docId)) {
                            DialogUtils.showInfoDialogWithLink(
                                    context,
                                    "NewsId & SourceId",
                                    docId + " & " + source + " & " + DeviceUtils.getLocaleString(),
                                    videoUrl);
                        }
                    }
                    return true;
                });
                break;
        }
    }

    /**
     * Opens the share flow for the post through FeedsShareUtil, using the view's Activity. It then
     * reports the share click with the post's document id and the Activity's class name, whatever
     * the share's outcome.
     */
    void share(View view) {
        FeedsShareUtil.shareBean((Activity) view.getContext(), item.getPostBean(), new
                ShareCallback.ShareListener() {
                    // Every one of the seven callbacks, success or not, adds one to the share
                    // count. The count therefore rises once per callback received, not once per
                    // share.
                    @Override
                    public void onShareCompleted() {
                        updateShareCount();
                    }

                    @Override
                    public void onShareCancelled() {
                        updateShareCount();
                    }

                    @Override
                    public void onShareFailed() {
                        updateShareCount();
                    }

                    @Override
                    public void onShareStarted() {
                        updateShareCount();
                    }

                    @Override
                    public void onSharePosted() {
                        updateShareCount();
                    }

                    @Override
                    public void onShareSaved() {
                        updateShareCount();
                    }

                    @Override
                    public void onShareDismissed() {
                        updateShareCount();
                    }
                }, true);
        EventLog.ShareInfo log = new EventLog.ShareInfo();
        log.shared_doc_id = item.getPostBean().getDoc_id();
        EventTracker.getInstance().reportClickShare(
                log,
                ActivityUtils.findActivity(view).getClass().getName(),
                System.currentTimeMillis());
    }

    /**
     * Parses the shown share count, adds one, and writes the result to both the view and the bean;
     * for example, "12" becomes 13. This works only while shareNum holds a plain integer, which
     * render sets with String.valueOf.
     */
    private void updateShareCount() {
        int num = Integer.parseInt(shareNum.getText().toString()) + 1;
        shareNum.setText(String.valueOf(num));
        item.getPostBean().setShare_count(num);
    }

    /**
     * Handles a tap on the player in one of two ways. If this player is not playing, the adapter's
     * current player is reported and stopped, and playback starts here. If it is already playing,
     * the tap opens the full-screen feed for the item instead.
     */
    void gotoImmersion(View view) {
        // Looks up the item by layout position minus one, and the local variable shadows the
        // field. Both branches below therefore use the adapter's list entry, not the rendered
        // field.
        int pos = getLayoutPosition() - 1;
        VeeuVideoItem item = (VeeuVideoItem) ((FeedsAdapter) getAdapter()).getItems().get(pos);
        if (!mVideoPlayer.isCurrentlyPlaying()) {
            VideoPlayer vp = ((FeedsAdapter) mAdapter).getCurrentPlayer();
            if (vp != null) {
                // The other player's stop is reported with its own item and play info, and it is
                // stopped before this player's start is reported and triggered.
                EventTracker.getInstance().reportClickToStopPlay(
                        EventBuilder.buildDocData(vp.getVideoItem()),
                        activity.getClass().getName(),
                        vp.getPlayInfo(),
                        System.currentTimeMillis());
                vp.stopPlayback();
            }
            EventTracker.getInstance().reportClickToStartPlay(EventBuilder.buildDocData(item),
                    activity.getClass().getName(),
                    System.currentTimeMillis());
            mVideoPlayer.onPlayClick();
        } else {
            // Logs the click against the bean that render stored as the player's tag.
            MonitorAssist.logVideoClick(ActivityUtils.findActivity(mVideoPlayer),
                    mVideoPlayer.getTag(),
                    System.currentTimeMillis());
            Logger.logDebug(getClass().getSimpleName(), "mVideoPlayer clicked");
            ((FeedsAdapter) getAdapter()).setCurrentHolder(this);
            item.setSelected(true);
            // Maps the page type to its related feed: CHANNEL becomes RELATED_CHANNEL and FOR_YOU
            // becomes RELATED_FOR_YOU. FOLLOWING and any other type pass through unchanged. Types
            // are compared by their string form.
            VeeuConstant.FeedsType mDataSourceType = item.getPageType();
            if (VeeuConstant.FeedsType.CHANNEL.toString().equals(mDataSourceType.toString())) {
                mDataSourceType = VeeuConstant.FeedsType.RELATED_CHANNEL;
            } else if (VeeuConstant.FeedsType.FOR_YOU.toString().equals(mDataSourceType.toString())) {
                mDataSourceType = VeeuConstant.FeedsType.RELATED_FOR_YOU;
            }
            IntentLauncher.openFeedsVideo(activity, item, mDataSourceType);
            EventTracker.getInstance().reportClickFromForyouToImmersion(EventBuilder.buildDocData(item),
                    (activity).getClass().getName(),
                    System.currentTimeMillis());
        }
    }

    /**
     * One listener per holder, set on the player at each render. State, progress, buffer, seek,
     * completion and visibility events go to the adapter only when the adapter is a FeedsAdapter,
     * and the other callbacks do nothing.
     */
    private VideoPlayerCallback videoPlayerCallbackListener = new VideoPlayerCallback() {
        @Override
        public void onStateChanged(int state) {
            if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                ((FeedsAdapter) getAdapter()).onPlayerStateChanged(state);
            }
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onBufferStart(int what, int what1) {

        }

        @Override
        public void onTimeUpdate(int progress, long curTime, long allTime) {

        }

        @Override
        public void onTimeUpdateDetail(int progress, long preloadSize, long allTime, long remainTime) {

        }

        @Override
        public void onProgress(int progress, int allTime) {
            if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                ((FeedsAdapter) getAdapter()).onPlayerProgress(progress, allTime);
            }
        }

        @Override
        public void onBufferUpdate(int progress, int allTime) {
            if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                ((FeedsAdapter) getAdapter()).onPlayerBufferUpdate(progress, allTime);
            }
        }

        @Override
        public void onSeekComplete(int progress, int curTime) {
            if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                ((FeedsAdapter) getAdapter()).onPlayerSeekComplete(progress, curTime);
            }
        }

        @Override
        public void onCompletion(int progress, int allTime) {
            if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                ((FeedsAdapter) getAdapter()).onPlayerCompletion(progress, allTime);
            }
        }

        @Override
        public void onVisibilityChanged(int visibility, int oneOf100, boolean inFullScreen) {
            if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                ((FeedsAdapter) getAdapter()).onPlayerVisibilityChanged(visibility, oneOf100, inFullScreen);
            }
        }
    };


    /**
     * Registers nothing; initView already attaches all the click listeners.
     */
    @Override
    public void bindClickListener() {
    }

    /**
     * Sets up the recommendation tag, the like icon, colour and count, and the read count. The tag
     * shows only when the reason has non-blank display text and is hidden otherwise. A doc id that
     * PraiseNewsUtil records as praised gets the selected icon and colour and a like count one
     * above the bean's, so like_count 5 shows as the formatted value of 6.
     */
    private void initLikeEtc() {
        String readC;
        VeeuPostBean.Rec_reason recReason = item.getPostBean().getRec_reason();
        boolean isShowTagText = false;
        if (recReason != null) {
            if (recReason.getDisplay() != null && recReason.getDisplay().trim().length() > 0) {
                tagName = recReason.getDisplay();
                tagId = recReason.getId();
                tag.setText(tagName);
                isShowTagText = true;
            }
        }
        tag.setVisibility(isShowTagText ? View.VISIBLE : View.GONE);

        // isPraised is consulted here for the icon and again below for the selected state, colour
        // and count, so all of them follow the same stored record.
        int resourceId = PraiseNewsUtil.isPraised(item.getPostBean().getDoc_id()) ?
                ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon) :
                ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
        Drawable likeNormalDrawable = likeNum.getResources().getDrawable(resourceId);
        likeImg.setImageDrawable(likeNormalDrawable);
        likeImg.setVisibility(View.VISIBLE);
        likeNum.setVisibility(View.VISIBLE);
        like.setVisibility(View.VISIBLE);
        // the read count shown is derived from the like count plus a random offset
        if (!TextUtils.isEmpty(item.getPostBean().getDoc_id()) &&
                PraiseNewsUtil.isPraised(item.getPostBean().getDoc_id())) {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            readC = PraiseNewsUtil.formatCount(item.getPostBean().getLike_count() + 1);
            likeNum.setText(readC);
            int colorId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_select);
            likeNum.setTextColor(likeNum.getResources().getColor(colorId));
            // For like_count 5 this gives (5+10)*20 = 300 plus 0 to 999, so 300 to 1299 before
            // formatting. Both branches use the same formula, so the praised state does not change
            // the read figure's base.
            readC = PraiseNewsUtil.formatCount(
                    ((item.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000)));
            readNum.setText(readC);
        } else {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            readC = PraiseNewsUtil.formatCount(item.getPostBean().getLike_count());
            likeNum.setText(readC);
            int colorId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like);
            likeNum.setTextColor(likeNum.getResources().getColor(colorId));
            readC = PraiseNewsUtil.formatCount(
                    ((item.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000)));
            readNum.setText(readC);
        }

    }

    /**
     * Toggles the post like, using likeNum's selected state as the current state. Unliking
     * restores the normal icon and colour and passes the bean's like_count. Liking passes
     * like_count + 1, which matches what initLikeEtc shows for praised posts. Either way, likeNum
     * and the doc id go to PraiseNewsUtil.updateDocLike and the matching event goes to
     * EventTracker. The bean's own like_count is left as it is.
     */
    void likeOrNot(View view) {
        if (likeNum.isSelected()) {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            int resourceId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            int colorId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like);

            likeNum.setTextColor(likeNum.getResources().getColor(colorId));
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(resourceId));

            PraiseNewsUtil.updateDocLike(false, item.getPostBean().getDoc_id(),
                    likeNum, item.getPostBean().getLike_count());
            EventTracker.getInstance().reportUndoLike(
                    EventBuilder.buildDocData(item),
                    ActivityUtils.findActivity(view).getClass().getName(),
                    System.currentTimeMillis());
        } else {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            int colorId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_select);
            likeNum.setTextColor(likeNum.getResources().getColor(colorId));
            int resourceId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(resourceId));
            PraiseNewsUtil.updateDocLike(true, item.getPostBean().getDoc_id(),
                    likeNum, item.getPostBean().getLike_count() + 1);
            EventTracker.getInstance().reportLike(
                    EventBuilder.buildDocData(item),
                    ActivityUtils.findActivity(view).getClass().getName(),
                    System.currentTimeMillis());
        }
    }

    void communityCenter() {

    }

    /**
     * Opens the comments screen for the item with 1101 and true from the comment button, then
     * passes the tapped view on so the click can be reported.
     */
    void gotoComment(View view) {
        IntentLauncher.openVideoComments(ActivityUtils.
                        findActivity(mTitleView),
                item, 1101, true);
        gotoCommentPage(view);
    }

    /**
     * Opens the same comments screen from a tap on the title, with 1102 and false. No click event
     * is reported on this path.
     */
    void gotoCommentFromTitle(View view) {
        IntentLauncher.openVideoComments(ActivityUtils.
                        findActivity(mTitleView),
                item, 1102, false);
    }

    /**
     * Chooses the report by the tapped view's id. The featured-comments container sends a
     * featured-comment event marked featured_comment, the comment button sends a comment event,
     * and any other view sends nothing.
     */
    private void gotoCommentPage(View view) {
        if (view.getId() == R.id.veeu_featured_comments) {
            EventLog.CommentData data = new EventLog.CommentData();
            data.featured_comment = true;
            EventTracker.getInstance().reportClickFeaturedComment(
                    data,
                    EventBuilder.buildDocData(item),
                    ActivityUtils.findActivity(view).getClass().getName(),
                    System.currentTimeMillis());
        }
        if (view.getId() == R.id.comment) {
            EventTracker.getInstance().reportClickComment(
                    EventBuilder.buildDocData(item),
                    ActivityUtils.findActivity(view).getClass().getName(),
                    System.currentTimeMillis());
        }
    }

    void options(ImageView view) {

    }


    /**
     * Removes this row's entry from the adapter, using the same one-lower index that render stores
     * on the item.
     */
    protected void onItemDelete() {
        ((FeedsAdapter) mAdapter).removeItem(getAdapterPosition() - 1);
    }

    void userCenter() {

    }

    /**
     * Toggles the like on the post's first featured comment. A logged-out user gets a popup
     * launched with 1003, and nothing else changes. If there is no first comment, the call only
     * logs a warning. Otherwise the selected state of mCommentLikeIcon decides the direction. The
     * comment's like_count and is_liked are updated in the bean, and
     * PraiseNewsUtil.updateCommentLike receives the new count and the mCommentLikes view.
     */
    void likeComment() {
        if (!VeeuApiService.isLogIn()) {
            PopupAdLauncher.launchPopup(activity, 1003);
        } else {
            if (item.getPostBean().getFeatured_comments() == null ||
                    item.getPostBean().getFeatured_comments().size() <= 0 ||
                    item.getPostBean().getFeatured_comments().get(0) == null) {
                Logger.logWarning(TAG, "invalid post bean");
                return;
            }
            if (mCommentLikeIcon.isSelected()) {
                mCommentLikeIcon.setSelected(false);
                int normalId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
                mCommentLikeIcon.setImageDrawable(mCommentLikeIcon.getResources().getDrawable(normalId));
                // Unliking never takes the count below zero: 3 becomes 2, and 0 stays 0. A
                // resulting count under one hides the likes label.
                int temp = item.getPostBean().getFeatured_comments().get(0).getLike_count() - 1 < 0 ? 0 :
                        item.getPostBean().getFeatured_comments().get(0).getLike_count() - 1;
                item.getPostBean().getFeatured_comments().get(0).setLike_count(temp);
                item.getPostBean().getFeatured_comments().get(0).setIs_liked(false);
                PraiseNewsUtil.updateCommentLike(false,
                        item.getPostBean().getFeatured_comments().get(0).getId(),
                        item.getPostBean().getDoc_id(),
                        mCommentLikes,
                        item.getPostBean().getFeatured_comments().get(0).getLike_count()
                );
                mCommentLikes.setVisibility(
                        item.getPostBean().getFeatured_comments().get(0).getLike_count() < 1 ?
                                View.GONE : View.VISIBLE);
            } else {
                // Liking always adds one and always shows the likes label, even when the count was
                // zero before.
                mCommentLikeIcon.setSelected(true);
                int selectedId = ActivityUtils.getThemeResourceId(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon);
                mCommentLikeIcon.setImageDrawable(mCommentLikeIcon.getResources().getDrawable(selectedId));
                int temp = item.getPostBean().getFeatured_comments().get(0).getLike_count() + 1;
                item.getPostBean().getFeatured_comments().get(0).setLike_count(temp);
                item.getPostBean().getFeatured_comments().get(0).setIs_liked(true);
                PraiseNewsUtil.updateCommentLike(true,
                        item.getPostBean().getFeatured_comments().get(0).getId(),
                        item.getPostBean().getDoc_id(),
                        mCommentLikes,
                        item.getPostBean().getFeatured_comments().get(0).getLike_count()
                );
                mCommentLikes.setVisibility(View.VISIBLE);
            }
            // The row holding the likes and replies labels stays visible while either label is
            // visible, and is hidden once both are gone.
            mLikesAndComments.setVisibility((mCommentLikes.getVisibility() == View.VISIBLE ||
                    mCommentReplies.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * For FOLLOWING and FOR_YOU pages, the featured-comments container is hidden whatever the
     * post's comments contain. Other page types leave its visibility as it was.
     */
    private void initFeaturedComments() {
        Logger.logDebug(TAG, "page type = [%s]", item.getPageType().toString());
        if (item.getPageType() == VeeuConstant.FeedsType.FOLLOWING ||
                item.getPageType() == VeeuConstant.FeedsType.FOR_YOU) {
            if (item.getPostBean().getFeatured_comments() != null &&
                    item.getPostBean().getFeatured_comments().size() > 0 &&
                    item.getPostBean().getFeatured_comments().get(0) != null) {
            }
            featuredCommentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches each tap by the view's id; ids with no branch are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_share_area) {
            share(view);
        } else if (id == R.id.ll_love_content) {
            likeOrNot(view);
        } else if (id == R.id.veeu_post_tag) {
            communityCenter();
        } else if (id == R.id.comment) {
            gotoComment(view);
        } else if (id == R.id.titleTextView_new) {
            gotoCommentFromTitle(view);
        } else if (id == R.id.post_options) {
            options((ImageView) view);
        } else if (id == R.id.author_info) {
            userCenter();
        } else if (id == R.id.video_player) {
            gotoImmersion(view);
        } else if (id == R.id.comment_like) {
            likeComment();
        }
    }
}
