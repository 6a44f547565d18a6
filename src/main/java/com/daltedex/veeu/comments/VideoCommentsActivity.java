/*
 * Shows a feed video above its comment thread, using a video item deserialized from JSON in the
 * launching intent, which may arrive through a deep link. Both onCreate and onNewIntent go through
 * handleIntent. It parses the item, sizes the top (video) area from the video's aspect ratio and
 * the screen, binds the player and replaces the comments view. The heights it computes
 * (screenHeight, videoHeight, containerHeight) are shared by the open, collapse, drag and exit
 * animations, each of which resizes topContainer. VideoCommentsView reports drag gestures back
 * through DragListener, and a back press expands the video to full screen before the activity
 * finishes.
 */
package com.daltedex.veeu.comments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.support.CommentsInjector;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.player.CommentsVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.reward.IncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DragListener so the comments view can report vertical drags that resize the video
 * area.
 */
public class VideoCommentsActivity extends VeeuActivity

        implements VideoCommentsView.DragListener {

    private VeeuVideoItem feedItem;

    private FrameLayout topContainer;

    private FrameLayout commentsContainer;

    private VideoCommentsView commentsView;

    private CommentsVideoPlayer videoPlayer;

    private ImageView closeButton;

    private ImageView backButton;

    /**
     * Feature id passed to the bound video item; it stays "-1" unless a deep link carrying a
     * doc_id also supplies feature_id.
     */
    private String featureId = "-1";

    /**
     * Only set below KitKat. On newer versions the window is laid out behind the status bar, so
     * this stays 0 and nothing is subtracted from containerHeight.
     */
    private int statusBarHeight = 0;

    private int screenHeight;

    private int screenWidth;

    /**
     * Collapsed height of the video area, computed in handleIntent; drags and animations treat it
     * as the lower bound.
     */
    private int videoHeight;

    private int containerHeight;

    /**
     * Set by onBackPressed so that onPause skips pausing the video, because the exit animation
     * already pauses it at its start.
     */
    private boolean exiting;

    private boolean fromDeepLink;

    private VeeuConstant.FeedsType feedsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imm_comments);
        CommentsInjector.inject(this);
        setupStatusBar();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("VideoCommentsActivity", "onNewIntent");
        handleIntent(intent);
    }

    /**
     * Below KitKat the status bar height is read from the platform dimen resource. Otherwise the
     * window draws under a transparent or translucent status bar with fullscreen-stable layout
     * flags, so content starts at the top of the screen.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Does nothing when no video item could be parsed. Otherwise each call, including one from
     * onNewIntent, recomputes the sizes, rebinds the player and replaces the comments view.
     */
    private void handleIntent(Intent intent) {
        parseIntent(intent);

        if (feedItem != null) {

            feedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");

            commentsContainer = (FrameLayout) findViewById(R.id.comments_container);
            topContainer = (FrameLayout) findViewById(R.id.top_container);

            videoPlayer = (CommentsVideoPlayer) findViewById(R.id.comments_video_player);
            backButton = (ImageView) videoPlayer.findViewById(R.id.video_player_back);

            WindowManager wm = getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            List<Integer> ratio = feedItem.getPostBean().getVideo_ratio();

            // The ratio defaults to 640:360 unless the post supplies exactly two positive values.
            int width = 640;
            int height = 360;
            if (ratio != null && ratio.size() == 2 && ratio.get(0) > 0 && ratio.get(1) > 0) {
                width = ratio.get(0);
                height = ratio.get(1);
            }

            // Videos wider than 4:3 get their natural height at full screen width; all others get
            // 35% of the screen height. On a 1080x1920 screen the default 640:360 gives 640 > 480,
            // so 1080*360/640 = 607. A 1:1 video gives 1 > 1*4/3 = 1, which is false with integer
            // division, so it gets 0.35*1920 = 672.
            if (width > height * 4 / 3) {
                videoHeight = screenWidth * height / width;
            } else {
                videoHeight = (int) (0.35 * screenHeight);
            }

            // The comments area takes the remaining height, e.g. 1920 - 607 - 0 = 1313 in the wide
            // example.
            containerHeight = screenHeight - videoHeight - statusBarHeight;

            bindVideoItem(feedItem);

            setupCommentsView(feedItem.getPostBean().getDoc_id());
        }
    }

    /**
     * Opening animation: shrinks the top area from full screen height down to videoHeight over 300
     * ms. Before starting, it gives the comments container its final height so the comments are
     * laid out beneath the shrinking video. The callback may be null.
     */
    private void animateToVideoHeight(AnimationCallback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(screenHeight, videoHeight);
        animator.addUpdateListener(animation -> {
            topContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
            topContainer.requestLayout();
        });
        animator.setDuration(300);
        animator.setRepeatCount(0);

        commentsContainer.getLayoutParams().height = containerHeight;
        commentsContainer.requestLayout();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart2();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Exit animation: grows the top area from its current measured height to full screen height,
     * and that height may already be stretched by a drag. Start and end are reported to the
     * optional callback.
     */
    private void animateToFullHeight(AnimationCallback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(topContainer.getMeasuredHeight(), screenHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
                topContainer.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.setRepeatCount(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart2();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Reads the serialized video item from the FEEDS_BASE_ITEM extra. A data URI sets
     * fromDeepLink, and feature_id is taken from the link only when the link also carries a
     * non-empty doc_id.
     */
    private void parseIntent(Intent intent) {
        Logger.info("VideoCommentsActivity", "processIntent");
        String feedItemJson = intent.getStringExtra("FEEDS_BASE_ITEM");
        Uri uri = intent.getData();
        String docId;

        if (uri != null) {
            fromDeepLink = true;
            docId = uri.getQueryParameter("doc_id");
            if (!TextUtils.isEmpty(docId)) {
                featureId = uri.getQueryParameter("feature_id");
            } else {
                docId = intent.getStringExtra("COMMENT_DOC_ID");
            }
        } else {
            docId = intent.getStringExtra("COMMENT_DOC_ID");
        }

        int from = intent.getIntExtra("COMMENT_FROM", -1);

        if (!TextUtils.isEmpty(feedItemJson)) {
            // VideoPlayer and View classes are skipped while deserializing, so no player or view
            // is built from JSON; bindVideoItem attaches the real on-screen player afterwards.
            Gson gson = new GsonBuilder().
                    addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return clazz == VideoPlayer.class || clazz == View.class;
                        }
                    }).create();
            feedItem = gson.fromJson(feedItemJson, VeeuVideoItem.class);
        }
    }

    /**
     * Attaches the on-screen player to the item, marks the item as the comment page and tags the
     * player with the post. It then sets up playback with the post's doc id and URL and runs the
     * opening animation.
     */
    private void bindVideoItem(VeeuVideoItem videoItem) {
        videoItem.setVideoPlayer(videoPlayer);
        videoItem.setFeatureId(featureId);
        videoItem.setPageType(VeeuConstant.FeedsType.COMMENT);
        videoPlayer.setTag(videoItem.getPostBean());
        videoPlayer.setUpVideo(videoItem.getPostBean().getDoc_id(),
                "ShortVideo", videoItem.getPostBean().getVideo_url(),
                videoItem);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        animateToVideoHeight(null);
    }

    private void setupCommentsView(String docId) {
        Logger.debug("VideoCommentsActivity", "initCommentsView(docId = [%s])", docId);
        // The list starts with a single loading placeholder (type 2011), which the comments view
        // swaps out at index 0 once comments load, fail or end.
        ArrayList<Comment> comments = new ArrayList<>();
        Comment comment = new Comment("loading", new ArrayList<>(), 2011);
        comment.setItem((CommentItem) null);
        comments.add(comment);

        // On a repeated intent the previous comments view is torn down and removed first, so that
        // a single one stays attached.
        if (commentsView != null) {
            commentsView.onHostDestroy();
            commentsContainer.removeView(commentsView);
        }

        commentsView = new VideoCommentsView(this, docId, comments, this, feedsType);

        commentsContainer.addView(commentsView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The close button is looked up inside the comments container's hierarchy after the new
        // view has been added.
        closeButton = (ImageView) commentsContainer.findViewById(R.id.close_comments);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the comments view can continue a post after the login popup
        // returns (request 1005).
        if (commentsView != null) {
            commentsView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commentsView != null) {
            commentsView.onHostResume();
        }
        if (feedItem != null) {
            feedItem.resumeVideo();
        }
        // Floating ball visibility is re-evaluated through IncomeFloatHelper on every resume;
        // onPause removes the ball.
        boolean show = IncomeFloatHelper.shouldShowFloat();
        FloatingBallManager.getInstance().setEnabled(show);
        FloatingBallManager.getInstance().show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commentsView != null) {
            commentsView.onHostPause();
        }
        if (!exiting && feedItem != null) {
            feedItem.pauseVideo();
        }
        FloatingBallManager.getInstance().remove();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commentsView != null) {
            commentsView.onHostStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The comments view is notified first, and then all children are removed from the
        // container.
        if (commentsView != null) {
            commentsView.onHostDestroy();
            commentsContainer.removeAllViews();
        }
    }

    /**
     * Instead of closing at once, expands the video back to full screen, pausing playback when the
     * animation starts and finishing when it ends.
     */
    @Override
    public void onBackPressed() {
        exiting = true;
        animateToFullHeight(new AnimationCallback() {
            @Override
            public void onAnimationStart2() {
                if (feedItem != null) {
                    feedItem.pauseVideo();
                }
            }

            @Override
            public void onAnimationEnd2() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the window transition so the expand animation is the only visible exit effect.
        overridePendingTransition(0, 0);
    }

    /**
     * Called on each move of a drag captured by the comments view. A downward offset stretches the
     * top area from videoHeight, and an upward offset shrinks the current height but never below
     * videoHeight. With videoHeight 607, offset 200 gives 807; offset -100 with a measured 807
     * then gives max(707, 607) = 707.
     */
    @Override
    public void onDragOffset(int offset) {
        int length;
        if (offset >= 0) {
            length = videoHeight + offset;
        } else {
            length = Math.max(topContainer.getMeasuredHeight() + offset, videoHeight);
        }

        topContainer.getLayoutParams().height = length;
        topContainer.requestLayout();
    }

    /**
     * Only downward releases act: past half the screen the activity exits, otherwise the video
     * area springs back. On a 1920 px screen with videoHeight 607, offset 400 gives 1007 > 960 and
     * exits, while offset 200 gives 807 and collapses.
     */
    @Override
    public void onDragRelease(int offset) {
        if (offset > 0) {
            if (videoHeight + offset > screenHeight / 2) {
                onBackPressed();
            } else {
                animateToCollapsed();
            }
        }
    }

    /**
     * Animates from the current measured height back to videoHeight over 300 ms and reapplies the
     * comments container height, with no callbacks.
     */
    private void animateToCollapsed() {
        ValueAnimator animator = ValueAnimator.ofInt(topContainer.getMeasuredHeight(), videoHeight);
        animator.addUpdateListener(animation -> {
            topContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
            topContainer.requestLayout();
        });
        animator.setDuration(300);
        animator.setRepeatCount(0);

        commentsContainer.getLayoutParams().height = containerHeight;
        commentsContainer.requestLayout();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.start();
    }

    /**
     * Start and end hooks invoked by animateToVideoHeight and animateToFullHeight.
     */
    interface AnimationCallback {

        void onAnimationStart2();

        void onAnimationEnd2();
    }
}
