/*
 * Binds one video post into a row of an immersive, full-width video list: it sizes the player from
 * the post's aspect ratio and wires the like, comment, share and author controls. render is the
 * entry point. It stores the activity and VeeuVideoItem, sets the padding, and calls init to fill
 * the text, avatar, counts and player cover. It then sets up the mask views over the header,
 * title, tools and player, and hands them and the error container to the VeeuVideoItem. Player
 * lifecycle callbacks toggle those masks and are forwarded to the adapter when it is a
 * FeedsAdapter. Index arithmetic treats getAdapterPosition() - 1 as the item's list index, so the
 * row at adapter position 1 is index 0, gets its own padding, starts with its masks hidden and is
 * activated on bind.
 */
package com.daltedex.veeu.imppersion;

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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.ShareCallback;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.reward.IncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.TimeUtils;
import com.daltedex.veeu.util.glide.CircleCropTransform;
import com.daltedex.veeu.util.Logger;
import com.google.gson.Gson;

import java.util.List;

/**
 * initView must run before render, because render and its helpers dereference the views looked up
 * there, and mHeaderArea and the like and count views are used without null checks.
 */
@Keep
public class VeeuItemImmersionVideoHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "ItemImmersionHolder";
    /**
     * Set on every render by casting the context passed in, so render must be given an Activity;
     * its class name labels the open-to-play report.
     */
    protected Activity activity;

    /**
     * The item last bound by render; its post bean supplies all shown data, and it is given the
     * player, the masks and the error container so they can be driven through the item.
     */
    protected VeeuVideoItem videoItem;
    /**
     * Doc id of the bound post, refreshed in init on each bind.
     */
    protected String mVideoCtid;
    TextView mAuthor;
    TextView mPostTime;
    ListVideoPlayer mVideoPlayer;
    TextView mVideoTitle;
    TextView mFollow;
    ImageView mPostOptions;
    protected View mAuthorInfo;
    ImageView mPortrait;
    ImageView likeImg;
    TextView commentNum;
    TextView readNum;
    TextView likeNum;
    View like;
    protected View comment;
    protected View read;
    View mShare;
    TextView shareNum;
    View mErrorContainer;
    View mViewTitleArea;
    View mHeaderArea;
    View mViewPlayerArea;
    /**
     * Owning list, may be null; a mask tap on an unfocused item passes it the row's layout
     * position minus one.
     */
    private VideoListImmersionActivity.ImmersionListView listView;
    FrameLayout mPlayerContainer;
    View mToolsArea;

    private float downY = 0;
    private float downX = 0;

    /**
     * Only stores the adapter and list; view lookups happen later in initView.
     */
    public VeeuItemImmersionVideoHolder(View view, RecyclerView.Adapter adapter,
            VideoListImmersionActivity.ImmersionListView listView) {
        super(view, adapter);
        this.listView = listView;
    }

    /**
     * Looks up every child view by id on itemView, so the item layout must contain all of these
     * ids. The holder itself is the click listener for seven controls, and onClick tells them
     * apart by id.
     */
    @Override
    public void initView() {
        mVideoPlayer = itemView.findViewById(R.id.video_player);
        mViewPlayerArea = itemView.findViewById(R.id.veeu_immersion_view_mask_player);
        mViewTitleArea = itemView.findViewById(R.id.veeu_immersion_view_mask_title);
        mToolsArea = itemView.findViewById(R.id.veeu_immersion_view_mask_tools);
        mHeaderArea = itemView.findViewById(R.id.veeu_immersion_item_header_mask);
        mPlayerContainer = itemView.findViewById(R.id.veeu_immersion_player_container);
        mVideoTitle = itemView.findViewById(R.id.veeu_immersion_video_title);
        mErrorContainer = itemView.findViewById(R.id.veeu_immersion_error_container);
        mAuthor = itemView.findViewById(R.id.veeu_immersion_author_name);
        mPostTime = itemView.findViewById(R.id.veeu_immersion_post_time);
        mFollow = itemView.findViewById(R.id.veeu_immersion_item_follow);
        mPortrait = itemView.findViewById(R.id.veeu_immersion_author_portrait);
        mPostOptions = itemView.findViewById(R.id.veeu_immersion_post_options);
        likeImg = itemView.findViewById(R.id.veeu_immersion_love_icon);
        likeNum = itemView.findViewById(R.id.veeu_immersion_love_times);
        like = itemView.findViewById(R.id.veeu_immersion_love);
        commentNum = itemView.findViewById(R.id.veeu_immersion_comment_txt);
        comment = itemView.findViewById(R.id.veeu_immersion_comment);
        read = itemView.findViewById(R.id.veeu_immersion_read);
        readNum = itemView.findViewById(R.id.veeu_immersion_read_times);
        mShare = itemView.findViewById(R.id.veeu_immersion_share);
        shareNum = itemView.findViewById(R.id.veeu_immersion_share_txt);
        mAuthorInfo = itemView.findViewById(R.id.veeu_immersion_author_info);
        // Hidden until the player reports an error through the callback set in render.
        mErrorContainer.setVisibility(View.GONE);

        mAuthorInfo.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mPostOptions.setOnClickListener(this);
        like.setOnClickListener(this);
        comment.setOnClickListener(this);
        mVideoTitle.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    @Override
    public void bindClickListener() {

    }

    /**
     * Chooses the liked or normal icon, selected state and text colour, each resolved from a theme
     * attribute. For a post PraiseNewsUtil records as liked, the shown count is like_count + 1:
     * for example, 41 is shown as the formatted 42. likeOrNot passes the same + 1 to updateDocLike
     * when liking, so both paths show the same number.
     */
    private void initLikeEtc() {
        final int colorAttr;
        final int iconAttr;
        if (PraiseNewsUtil.isPraised(videoItem.getPostBean().getDoc_id())) {
            iconAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon);
        } else {
            iconAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
        }
        // iconAttr is a resource id resolved from the current theme, so the icon follows whichever
        // theme the context carries.
        final Drawable iconDrawable = likeNum.getResources().getDrawable(iconAttr);
        likeImg.setImageDrawable(iconDrawable);

        likeImg.setVisibility(View.VISIBLE);
        likeNum.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(videoItem.getPostBean().getDoc_id())
                && PraiseNewsUtil.isPraised(videoItem.getPostBean().getDoc_id())) {
            // The selected flag set on likeNum here is what likeOrNot reads to decide whether the
            // next tap likes or unlikes.
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            String likeCount = PraiseNewsUtil.formatCount(videoItem.getPostBean().getLike_count() + 1);
            likeNum.setText(likeCount);

            colorAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(colorAttr));

            String readNumCount = PraiseNewsUtil.formatCount((int) (videoItem.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000));
            readNum.setText(readNumCount);
        } else {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            String likeCount = PraiseNewsUtil.formatCount(videoItem.getPostBean().getLike_count());
            likeNum.setText(likeCount);

            colorAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(colorAttr));

            String readNumCount = PraiseNewsUtil.formatCount((int) (videoItem.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000));
            readNum.setText(readNumCount);
        }
    }

    /**
     * Fills the row from the post bean and sizes the player. It is called from render only after
     * videoItem is set, so videoItem is never null here.
     */
    private void init() {
        final VeeuPostBean bean = videoItem.getPostBean();
        initLikeEtc();
        // Loads the publisher avatar cropped to a circle. Both listener methods return false, so
        // Glide still does its own handling of the result; the failure branch only adds a warning
        // log.
        Glide.with(itemView.getContext())
                .load(bean.getPublisher_profile_picture_url())
                .crossFade().bitmapTransform(new CircleCropTransform(itemView.getContext()))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Logger.warn(TAG, "glide onException");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mPortrait);
        mAuthor.setText(bean.getPublisher_name());
        mPostTime.setText(TimeUtils.formatTimeAgo(bean.getPublish_ts()));
        commentNum.setText(String.valueOf(bean.getComment_count()));
        shareNum.setText(String.valueOf(bean.getShare_count()));
        // The bean is kept as the player's tag, so code holding only the player view can reach the
        // post.
        mVideoPlayer.setTag(bean);
        int videoWidth;
        int videoHeight;
        List<Integer> videoRatio = bean.getVideo_ratio();
        // fall back to 640x360 when the ratio is missing or invalid
        if (videoRatio == null || videoRatio.size() != 2 || videoRatio.get(0) <= 0 || videoRatio.get(1) <= 0) {
            videoWidth = 640;
            videoHeight = 360;
        } else {
            videoWidth = videoRatio.get(0);
            videoHeight = videoRatio.get(1);
        }
        // Scales the player height to the screen width while keeping the ratio. The multiplication
        // happens before the integer division: ratio 640x360 on a 1080-pixel-wide screen gives
        // 360*1080/640 = 607 after truncation. The cast requires the player's parent to be a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        WindowManager wm = (WindowManager) mVideoPlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        layoutParams.height = videoHeight * screenWidth / videoWidth;
        mVideoPlayer.setLayoutParams(layoutParams);
        mVideoCtid = bean.getDoc_id();
        if (mVideoTitle != null) {
            mVideoTitle.setText(bean.getTitle());
        }

        // Stores the list index and the shown size on the item. getVideoData reads them back for
        // event reports, so reports hold these values only after init has run.
        videoItem.setAdapterPos(getAdapterPosition() - 1);
        videoItem.setVideoHeight(layoutParams.height);
        videoItem.setVideoWidth(screenWidth);
        // The player gets the doc id, a fixed type label, the video url and the item, so it can
        // report against this item.
        mVideoPlayer.setupCover(bean.getDoc_id(), "ShortVideo", bean.getVideo_url(), videoItem);
    }

    /**
     * A null item returns early and leaves the previous binding untouched. Order matters: the item
     * gets the player before super.render and init, and init runs before the mask setup because
     * the posted block below copies the height init computed.
     */
    @Override
    public void render(Context context, FeedsBaseItem item) {
        if (item == null) {
            return;
        }
        activity = (Activity) context;
        videoItem = (VeeuVideoItem) item;
        videoItem.setVideoPlayer(mVideoPlayer);
        Logger.info(TAG, "currentPosition = [%s]; item = [%s]",
                getAdapterPosition() - 1, videoItem.getPostBean().getTitle());
        // Top and bottom padding start from the same dimension; only index 0 swaps its top padding
        // for the title bar dimension.
        int verticalPadding = (int) itemView.getResources().getDimension(R.dimen.veeu_immersion_item_padding);
        int bottomPadding = (int) itemView.getResources().getDimension(R.dimen.veeu_immersion_item_padding);
        if (getAdapterPosition() - 1 == 0) {
            verticalPadding = (int) itemView.getContext().getResources().getDimension(R.dimen.veeu_immersion_title_bar);
        }
        itemView.setPadding(0, verticalPadding, 0, bottomPadding);

        super.render(context, item);
        init();

        if (mVideoPlayer != null && mViewPlayerArea != null) {
            // Posted so it runs after the pending layout pass. It gives the player mask the height
            // init set on the player, so the mask spans exactly the video area.
            mVideoPlayer.post(() -> {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mViewPlayerArea.getLayoutParams();
                layoutParams1.height = layoutParams.height;
                mViewPlayerArea.setLayoutParams(layoutParams1);
            });
            // Cancels any animation left on the recycled view before visibility is set. Masks
            // start hidden for index 0 and shown for every other row; the title, header and tools
            // areas below repeat this rule.
            mViewPlayerArea.clearAnimation();
            if (getAdapterPosition() - 1 == 0) {
                mViewPlayerArea.setVisibility(View.GONE);
            } else {
                mViewPlayerArea.setVisibility(View.VISIBLE);
            }
            videoItem.setViewPlayerArea(mViewPlayerArea);
            // A tap on the player mask does not hide it; it asks the list to run removeAdItem for
            // this row's layout index.
            mViewPlayerArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(getClass().getSimpleName(), "mVideoPlayer mask clicked");
                    if (listView != null) {
                        listView.removeAdItem(getLayoutPosition() - 1);
                    }
                }
            });
        }
        // The header, title and tools masks share one rule. If the item has focus, which
        // onPrepared sets, a tap hides them for five seconds; otherwise it calls removeAdItem on
        // the list with the row's layout index.
        mHeaderArea.setOnClickListener(v -> {
            if (videoItem.hasFocus()) {
                setItemOutsideVideoPlayerMaskGone();
            } else {
                Logger.info(TAG, "mHeaderArea mask clicked");
                if (listView != null) {
                    listView.removeAdItem(getLayoutPosition() - 1);
                }
            }
        });
        if (mViewTitleArea != null) {
            mViewTitleArea.clearAnimation();
            if (getAdapterPosition() - 1 == 0) {
                mViewTitleArea.setVisibility(View.GONE);
            } else {
                mViewTitleArea.setVisibility(View.VISIBLE);
            }
            videoItem.setViewTitleArea(mViewTitleArea);
            mViewTitleArea.setOnClickListener(v -> {
                Logger.info(TAG, "currentPosition = [%s]", getAdapterPosition() - 1);
                if (videoItem.hasFocus()) {
                    setItemOutsideVideoPlayerMaskGone();
                } else {
                    Logger.info(TAG, "mViewTitleArea mask clicked");
                    if (listView != null) {
                        listView.removeAdItem(getLayoutPosition() - 1);
                    }
                }
            });
        }

        mHeaderArea.clearAnimation();
        if (getAdapterPosition() - 1 == 0) {
            mHeaderArea.setVisibility(View.GONE);
        } else {
            mHeaderArea.setVisibility(View.VISIBLE);
        }
        // Handed to the item like the other masks, once its visibility for this row is decided.
        videoItem.setHeaderAera(mHeaderArea);

        if (mToolsArea != null) {
            mToolsArea.clearAnimation();
            if (getAdapterPosition() - 1 == 0) {
                mToolsArea.setVisibility(View.GONE);
            } else {
                mToolsArea.setVisibility(View.VISIBLE);
            }
            videoItem.setToolsArea(mToolsArea);
            mToolsArea.setOnClickListener(v -> {
                Logger.info(TAG, "currentPosition = [%s]", getAdapterPosition() - 1);
                if (videoItem.hasFocus()) {
                    setItemOutsideVideoPlayerMaskGone();
                } else {
                    Logger.info(TAG, "mViewTitleArea mask clicked");
                    if (listView != null) {
                        listView.removeAdItem(getLayoutPosition() - 1);
                    }
                }
            });
        }

        if (mVideoTitle != null) {
            mVideoTitle.setText(videoItem.getPostBean().getTitle());
        }
        // Tapping the error view hides it and asks the player to play again. When the player has a
        // recorder, the retry is also reported to it.
        if (mErrorContainer != null) {
            videoItem.setErrorContainer(mErrorContainer);
            mErrorContainer.setOnClickListener((v) -> {
                mErrorContainer.setVisibility(View.GONE);
                mVideoPlayer.onPlayClick();
                if (mVideoPlayer.getRecorder() != null) {
                    mVideoPlayer.getRecorder().onRetry();
                }
            });
        }

        if (mVideoPlayer != null) {
            // Replaces any callback left from an earlier binding of this recycled holder. Each
            // event is forwarded only when the adapter is a FeedsAdapter, alongside local changes
            // to the masks and the error view.
            mVideoPlayer.setVideoPlayerCallbackListener(new VideoPlayerCallback() {
                @Override
                public void onStartPreparing(int currentPosition) {
                    // A new preparation clears any earlier error view. It then hides the player
                    // mask and hides the surrounding masks for five seconds.
                    if (mErrorContainer != null) {
                        mErrorContainer.setVisibility(View.GONE);
                    }
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onStartPreparing(currentPosition);
                    }
                    VeeuItemImmersionVideoHolder.this.setVideoPlayerMaskGone();
                    VeeuItemImmersionVideoHolder.this.setItemOutsideVideoPlayerMaskGone();
                }

                @Override
                public void onPrepared(int currentPosition, int currentScreen) {
                    Logger.info(TAG, "onPrepared position = [%s]", currentPosition);
                    if (mErrorContainer != null) {
                        mErrorContainer.setVisibility(View.GONE);
                    }
                    // Marks the item focused, so later taps on the header, title or tools mask
                    // hide the masks instead of calling removeAdItem.
                    videoItem.setFocus(true);
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onPrepared(currentPosition, currentScreen);
                    }
                }

                @Override
                public void onAutoCompletion(int currentPosition, int currentScreen) {
                    Logger.info(TAG, "onAutoCompletion position = [%s]", currentPosition);
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onAutoCompletion(currentPosition, currentScreen);
                    }
                }

                @Override
                public void onCompletion(int currentPosition, int currentScreen) {
                    Logger.info(TAG, "onCompletion position = [%s]", currentPosition);
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onCompletion(currentPosition, currentScreen);
                    }
                }

                @Override
                public void onError(int currentPosition, int currentScreen) {
                    Logger.info(TAG, "onError position = [%s]", currentPosition);
                    // Shows the retry view; the click handler set above restarts playback from it.
                    if (mErrorContainer != null) {
                        mErrorContainer.setVisibility(View.VISIBLE);
                    }
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onError(currentPosition, currentScreen);
                    }
                }

                @Override
                public void onRestoreFromFullScreen(int currentPosition, int currentScreen, boolean isCompleted) {
                    Logger.info(TAG, "onRestoreFromFullScreen position = [%s] currentScreen = [%s]", currentPosition, currentScreen);
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onRestoreFromFullScreen(currentPosition, currentScreen, isCompleted);
                    }
                    // Leaving full screen shows the floating ball again, enabled only when
                    // IncomeFloatHelper allows it, and clears the moving flag that
                    // onEnterFullScreen set.
                    boolean shouldShow = IncomeFloatHelper.shouldShowFloat();
                    FloatingBallManager.getInstance().setEnabled(shouldShow);
                    FloatingBallManager.getInstance().show(mVideoPlayer.getContext());
                    FloatingBallManager.getInstance().setMoving(false);
                }

                @Override
                public void onEnterFullScreen() {
                    // Entering full screen removes the floating ball and marks it as moving until
                    // onRestoreFromFullScreen.
                    FloatingBallManager.getInstance().remove();
                    FloatingBallManager.getInstance().setMoving(true);
                }

                @Override
                public void onChangePercent(int currentPosition, long percent, long duration) {
                }

                @Override
                public void onPending(int currentPosition, long percent, long duration, long curr) {
                }

                @Override
                public void onTouchVideoPlayer(int currentPosition, int currentScreen) {
                    Logger.debug(TAG, "onTouchVideoPlayer position = [%s]", currentPosition);
                    // A touch hides the surrounding masks only when currentScreen is 0; every
                    // touch is still forwarded to the adapter.
                    if (currentScreen == 0) {
                        VeeuItemImmersionVideoHolder.this.setItemOutsideVideoPlayerMaskGone();
                    }
                    if (getAdapter() != null && getAdapter() instanceof FeedsAdapter) {
                        ((FeedsAdapter) getAdapter()).onTouchVideoPlayer(currentPosition, currentScreen);
                    }
                }
            });
        }

        // Adapter position 1 is index 0. That row is activated on bind and reports the
        // open-to-play event with the activity's simple class name and the current time.
        if (getAdapterPosition() == 1) {
            videoItem.setActive();
            EventTracker.getInstance().reportOpenPageToStartPlay(getVideoData(videoItem), activity.getClass().getSimpleName(), System.currentTimeMillis());
        }
    }

    private void setMaskVisible() {
        Logger.info(TAG, "setMaskVisible");
    }

    /**
     * Hides the player mask. In this class only the next render shows it again, and only for rows
     * other than index 0. postInvalidate requests a redraw, and the child count is only logged.
     */
    private void setVideoPlayerMaskGone() {
        if (mViewPlayerArea != null) {
            mViewPlayerArea.clearAnimation();
            mViewPlayerArea.setVisibility(View.GONE);
            itemView.postInvalidate();
            if (mPlayerContainer != null) {
                Logger.warn(TAG, "childCount = [%s]", mPlayerContainer.getChildCount());
            }
            Logger.info(TAG, "setVideoPlayerMaskGone");
        }
    }

    private void setItemOutsideVideoPlayerMaskGone() {
        Logger.debug(TAG, "setItemOutsideVideoPlayerMaskGone");
        // hide the masks and show them again after five seconds
        if (mViewTitleArea != null) {
            mViewTitleArea.clearAnimation();
            mViewTitleArea.setVisibility(View.GONE);
            mViewTitleArea.postDelayed(() -> mViewTitleArea.setVisibility(View.VISIBLE), 5000);
        }
        // The header area has no null check here, unlike the title and tools areas, so the layout
        // must provide it.
        mHeaderArea.clearAnimation();
        mHeaderArea.setVisibility(View.GONE);
        mHeaderArea.postDelayed(() -> mHeaderArea.setVisibility(View.VISIBLE), 5000);
        if (mToolsArea != null) {
            mToolsArea.clearAnimation();
            mToolsArea.setVisibility(View.GONE);
            mToolsArea.postDelayed(() -> mToolsArea.setVisibility(View.VISIBLE), 5000);
        }
    }

    protected void userCenter() {
    }

    /**
     * Shows a fixed toast and does nothing else; like userCenter and options, it is protected so a
     * subclass can override it.
     */
    protected void follow(TextView follow) {
        Toast.makeText(follow.getContext(), "U attention me?", Toast.LENGTH_SHORT).show();
    }

    protected void options(ImageView more) {
    }

    /**
     * Uses likeNum's selected flag as the current like state and flips it, swapping the icon and
     * colour from theme attributes. updateDocLike gets the doc id, the count view and the count to
     * show: like_count when unliking, like_count + 1 when liking, matching initLikeEtc. Each
     * branch then reports undo-like or like with the container's activity class name.
     */
    protected void likeOrNot(ViewGroup container) {
        if (likeNum.isSelected()) {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            int iconAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(iconAttr));
            int colorAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(colorAttr));
            PraiseNewsUtil.updateDocLike(false, videoItem.getPostBean().getDoc_id(), likeNum, videoItem.getPostBean().getLike_count());
            EventTracker.getInstance().reportUndoLike(getVideoData(videoItem), ActivityUtils.getActivity(container).getClass().getName(), System.currentTimeMillis());
        } else {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            int iconAttr2 = ActivityUtils.resolveAttr(likeNum.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(iconAttr2));
            int colorAttr = ActivityUtils.resolveAttr(likeImg.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(colorAttr));
            PraiseNewsUtil.updateDocLike(true, videoItem.getPostBean().getDoc_id(), likeNum, videoItem.getPostBean().getLike_count() + 1);
            EventTracker.getInstance().reportLike(getVideoData(videoItem), ActivityUtils.getActivity(container).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Does nothing when the player is missing. Otherwise it opens the comments with request code
     * 1101 and flag true, then reports the comment click.
     */
    void gotoComment(View ctx) {
        if (mVideoPlayer != null) {
            IntentLauncher.openVideoComments(ActivityUtils.getActivity(mVideoTitle), videoItem, 1101, true);
            gotoCommentPage(ctx);
        }
    }

    /**
     * Title taps open the same comment screen with request code 1102 and flag false, and report no
     * click event.
     */
    protected void gotoCommentFromTitle() {
        IntentLauncher.openVideoComments(ActivityUtils.getActivity(mVideoTitle), videoItem, 1102, false);
    }

    private void gotoCommentPage(View ctx) {
        EventTracker.getInstance().reportClickComment(getVideoData(videoItem), ActivityUtils.getActivity(ctx).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Opens the default share flow, which requires the view's context to be an Activity. Each
     * platform callback adds one to the share count. The click is reported at once, before any
     * share finishes, with only the doc id.
     */
    void share(ViewGroup ctx) {
        FeedsShareUtil.shareBeanDefault((Activity) ctx.getContext(), videoItem.getPostBean(), new ShareCallback.ShareListener() {
            @Override
            public void onFacebookShared() {
                updateShareCount();
            }

            @Override
            public void onMessengerShared() {
                updateShareCount();
            }

            @Override
            public void onWhatsAppShared() {
                updateShareCount();
            }

            @Override
            public void onTwitterShared() {
                updateShareCount();
            }

            @Override
            public void onEmailShared() {
                updateShareCount();
            }

            @Override
            public void onSmsShared() {
                updateShareCount();
            }

            @Override
            public void onOtherShared() {
                updateShareCount();
            }
        });
        EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
        shareInfo.shared_doc_id = videoItem.getPostBean().getDoc_id();
        EventTracker.getInstance().reportClickShare(shareInfo, ActivityUtils.getActivity(ctx).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Reads the count back from shareNum, which init and this method always set with
     * String.valueOf. It adds one and writes the result to both the view and the bean: 7 becomes
     * 8, and a second share in the same binding makes it 9.
     */
    private void updateShareCount() {
        int count = Integer.parseInt(shareNum.getText().toString());
        ++count;
        shareNum.setText(String.valueOf(count));
        videoItem.getPostBean().setShare_count(count);
    }

    /**
     * Casts the adapter to FeedsAdapter without a check and removes the item at index
     * getAdapterPosition() - 1.
     */
    protected void onItemDelete() {
        ((FeedsAdapter) mAdapter).removeItem(getAdapterPosition() - 1);
    }

    /**
     * Builds the event payload from the item. rec_reason is serialised to JSON with Gson, list
     * position and shown size come from the values init stored, and the rest is copied from the
     * bean. getPageType must be non-null, because its toString is called directly.
     */
    public EventLog.DocData getVideoData(VeeuVideoItem docBean) {
        EventLog.DocData docData = new EventLog.DocData();
        docData.rec_reason = new Gson().toJson(docBean.getPostBean().getRec_reason());
        docData.editor_score = docBean.getPostBean().getEditor_score();
        docData.position_at_list = docBean.getAdapterPos();
        docData.height_pixels = docBean.getVideoHeight();
        docData.width_pixels = docBean.getVideoWidth();
        docData.video_duration = docBean.getPostBean().getDuration();
        docData.doc_id = docBean.getPostBean().getDoc_id();
        docData.page_type = docBean.getPageType().toString();
        docData.content_type = docBean.getPostBean().getContent_type();
        return docData;
    }

    /**
     * Dispatches by view id for the seven controls registered in initView. The casts require the
     * like and share views to be ViewGroups, the follow view a TextView and the options view an
     * ImageView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.veeu_immersion_author_info) {
            userCenter();
        } else if (id == R.id.veeu_immersion_item_follow) {
            follow((TextView) v);
        } else if (id == R.id.veeu_immersion_post_options) {
            options((ImageView) v);
        } else if (id == R.id.veeu_immersion_love) {
            likeOrNot((ViewGroup) v);
        } else if (id == R.id.veeu_immersion_comment) {
            gotoComment(v);
        } else if (id == R.id.veeu_immersion_video_title) {
            gotoCommentFromTitle();
        } else if (id == R.id.veeu_immersion_share) {
            share((ViewGroup) v);
        }
    }
}
