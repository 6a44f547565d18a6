/*
 * Shows one video post with its comment list below it, and lets the user like, share, reply to and
 * post comments. The post arrives either as a JSON-serialized item in the launching intent or as a
 * doc id (from a URI query or an extra) that is fetched from the server. Either way,
 * initCommentsView2 rebuilds the video header and a fresh CommentsView, and a CommentsPresenter
 * loads and posts comments for docId. Reply state set in onReplyRequested lives until onPostResult
 * clears it. After the video first completes, an embedded ad may show for seven seconds, and a
 * local broadcast sent from onDestroy cancels that timer.
 */
package com.daltedex.veeu.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.ViewOffsetBehavior;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.support.CommentsInjector;
import com.daltedex.veeu.comments.model.item.CommentContent;
import com.daltedex.veeu.comments.model.item.CommentContentWithDocId;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.comments.model.item.CommentUser;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.IncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.ShareCallback;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.RotationAnimations;
import com.daltedex.veeu.util.glide.CircleCropTransform;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the post button and as the CommentsView listener, which reports
 * count changes, reply requests, comment likes and post results.
 */
public class CommentsActivity extends VeeuActivity implements View.OnClickListener, CommentsView.Listener {
    private static final String TAG = "CommentsActivity";
    /**
     * Set from the URI, or from extras when COMMENT_FROM is 1103; when non-empty, finish also
     * opens the main page.
     */
    private String featureId;
    private int commentFrom;
    private String featureType;
    /**
     * True when the launching URI's scheme is veeu (case-insensitive); finish then opens the main
     * screen if featureId is empty.
     */
    private boolean launchedFromScheme;
    private LinearLayout playerContainer;
    private LinearLayout commentContainer;
    /**
     * Current post; null until the item is parsed or fetched, so the lifecycle and scroll handlers
     * check it first.
     */
    private VeeuVideoItem videoItem;
    private EditText commentInput;
    private TextView postButton;
    /**
     * Replaced on each rebuild by initCommentPresenter; used both for loading and for sending
     * comments.
     */
    private CommentsPresenter commentPresenter;
    /**
     * Doc id of the post on screen, sent with new comments and with comment-like events.
     */
    private String docId;
    /**
     * Parent list position of the comment being replied to, or -1 when not replying; reset in
     * onPostResult.
     */
    private int replyPosition = -1;
    /**
     * Id of the comment being replied to; empty or null means the next post is a top-level
     * comment.
     */
    private String parentCommentId;
    private String replyToName;
    private String commentTitle;
    /**
     * Counts last reported by CommentsView; firstCount is also the position where a pending
     * comment is inserted.
     */
    private int firstCount;
    private int secondCount;
    private TextView commentCountText;
    private CommentsView commentsView;
    private Dialog loadingDialog;
    /**
     * Previous AppBarLayout offset, compared with each new one to tell the scroll direction.
     */
    private int lastScrollOffset;
    /**
     * Measured header height; set only in the runnable posted when the intent asks to scroll to
     * comments, and zero otherwise.
     */
    private int playerHeight;
    private AppBarLayout appBarLayout;
    /**
     * Guards the post-video ad request; it is set false right after the request, whether or not
     * the request succeeds.
     */
    private boolean needShowAd = true;
    private RelativeLayout adContainer;
    private int adSlotId = 2925;
    private BBaseMaterialViewCompat adPostVideoView;
    /**
     * Registered only after an ad is shown; it unregisters itself and nulls this field when the
     * countdown broadcast arrives.
     */
    private CountDownReceiver countDownReceiver = new CountDownReceiver();

    /**
     * Recolors the post button as text is typed: one color while the input holds text, another
     * when it is empty.
     */
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                postButton.setTextColor(Color.parseColor("#3897F0"));
            } else {
                postButton.setTextColor(Color.parseColor("#C5E7F7"));

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Runs the 7-second ad auto-hide; CountDownReceiver removes its callbacks and sets it to null.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        // Runs before initViews, so whatever it injects is ready when the intent is processed.
        CommentsInjector.inject(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.origin_comments);
        findViewById(R.id.img_activity_back).setOnClickListener(v -> finish());
        overridePendingTransition(R.anim.activity_right_in, 0);
        // Sets up views and listeners once, then processes the launch intent; onNewIntent calls
        // only processIntent, so listeners are not added twice.
        initViews(getIntent());
    }

    /**
     * Binds a new presenter to the CommentsView just created and starts loading comments for
     * docId, so the presenter does not refer to a removed list.
     */
    private void initCommentPresenter() {
        commentPresenter = new CommentsPresenter(commentsView);
        commentPresenter.loadComment(this, docId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent");
        // Reloads for the new intent; initCommentsView2 clears the old header and list before
        // adding new ones.
        processIntent(intent);
    }

    /**
     * Finds the views and attaches the text watcher, the post-button click and the app bar scroll
     * listener before the intent is handled.
     */
    private void initViews(Intent intent) {
        playerContainer = findViewById(R.id.comments_player);
        commentContainer = findViewById(R.id.comments_comment);
        commentInput = findViewById(R.id.et_comments);
        commentInput.addTextChangedListener(commentWatcher);
        postButton = findViewById(R.id.btn_post_comment);
        postButton.setOnClickListener(this);
        appBarLayout = findViewById(R.id.appbar_layout);
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (videoItem == null) {
                    return;
                }
                // A smaller offset means the header is collapsing. With playerHeight 600, an
                // offset of -350 passes the 300 threshold and the video is deactivated.
                if (lastScrollOffset > verticalOffset) {
                    // up
                    if (Math.abs(verticalOffset) > (playerHeight / 2)) {
                        videoItem.deActivate();
                    }
                } else if (lastScrollOffset < verticalOffset) {
                    // down
                    if (Math.abs(verticalOffset) < (playerHeight / 2)) {
                        // The header is expanding. Once less than half the player is hidden, for
                        // example at offset -250 with playerHeight 600, the video is reactivated.
                        videoItem.setActive();
                    }

                }
                // Stored on every callback, so direction is always judged against the immediately
                // previous offset.
                lastScrollOffset = verticalOffset;
            }
        });
        processIntent(intent);
    }

    /**
     * Picks the post source in priority order: a serialized item in FEEDS_BASE_ITEM; otherwise a
     * doc id from the URI doc_id query or the COMMENT_DOC_ID extra, which is then fetched. With
     * neither, nothing is loaded.
     */
    private void processIntent(Intent intent) {
        Logger.debug(TAG, "processIntent");
        String need = intent.getStringExtra("FEEDS_BASE_ITEM");
        Uri data = intent.getData();
        String expectedDocId = "";
        // A URI doc_id marks a notification launch, so the feature id and type come from the same
        // URI and the launch is logged; without it, the extra is used.
        if (data != null) {
            expectedDocId = data.getQueryParameter("doc_id");

            if (!TextUtils.isEmpty(expectedDocId)) {
                featureId = data.getQueryParameter("feature_id");
                featureType = data.getQueryParameter("feature_type");
                MonitorAssist.logNotificationReceived("notification_launched_comments", featureType, featureId);
            } else {
                expectedDocId = intent.getStringExtra("COMMENT_DOC_ID");
            }

            if ("veeu".equalsIgnoreCase(data.getScheme())) {
                launchedFromScheme = true;
            }
        } else {
            expectedDocId = intent.getStringExtra("COMMENT_DOC_ID");
        }
        // Defaults to -1 when absent. Only 1103 is checked: the feature fields then come from
        // extras and the same notification launch is logged.
        commentFrom = intent.getIntExtra("COMMENT_FROM", -1);
        if (commentFrom == 1103) {
            featureId = intent.getStringExtra("feature_id");
            featureType = intent.getStringExtra("feature_type");
            MonitorAssist.logNotificationReceived("notification_launched_comments", featureType, featureId);
        }
        // When true, the header is collapsed after layout so the comments show first.
        boolean need1 = intent.getBooleanExtra("COMMENT_NEED_SCROLL", false);
        if (!TextUtils.isEmpty(need)) {
            // Skips fields whose declared type is VideoPlayer or View, so view objects are not
            // rebuilt from JSON; addVideoHeader gives the item a real player later.
            ExclusionStrategy strategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    return aClass == VideoPlayer.class || aClass == View.class;
                }
            };
            Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(strategy).create();
            VeeuVideoItem item = gson.fromJson(need, VeeuVideoItem.class);
            videoItem = item;
            // docId must be set before initCommentsView2, because the presenter loads comments for
            // it.
            docId = item.getPostBean().getDoc_id();
            initCommentsView2(need1, item);
        } else if (!TextUtils.isEmpty(expectedDocId)) {
            // Copied into an effectively final local so the anonymous callback can read it.
            String finalExpectedDocId = expectedDocId;
            VeeuApiService.getDocInfoById(expectedDocId, new Callback<VeeuDocListBean>() {
                @Override
                public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
                    Logger.warn(TAG, "response code = [%s]", response.code());
                    // Only a successful response is used; non-2xx codes and failures leave the
                    // screen without a post.
                    if (response.isSuccessful()) {
                        VeeuDocListBean bean = response.body();
                        List<VeeuPostBean> list = bean.getDoc_list();
                        if (list != null) {
                            for (VeeuPostBean postBean : list) {
                                // Scans the returned list for the exact doc id; each match
                                // rebuilds the header and the comment list.
                                if (finalExpectedDocId.equals(postBean.getDoc_id())) {
                                    VeeuVideoItem vedio = new VeeuVideoItem(postBean);
                                    videoItem = vedio;
                                    docId = postBean.getDoc_id();
                                    initCommentsView2(need1, vedio);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<VeeuDocListBean> call, Throwable t) {
                    Logger.warn(TAG, "Failure");
                }
            });
        }
    }

    /**
     * Wires the like button and the recommendation tag in the header. While the doc is praised
     * locally, the displayed count is the server count plus one; for example, like_count 10 shows
     * 11.
     */
    private void bindLikeAndTag(View parentView, VeeuVideoItem item1) {
        TextView tagText = parentView.findViewById(R.id.veeu_post_tag);
        ImageView likeOnlyView = parentView.findViewById(R.id.love);
        TextView likeCountView = parentView.findViewById(R.id.love_times);
        ViewGroup likeContainer = parentView.findViewById(R.id.ll_love_content);
        likeContainer.setOnClickListener(v -> {
            // A logged-out user gets popup 1003 instead of a like change.
            if (!VeeuApiService.isLogIn()) {
                PopupAdLauncher.launchPopup(this, 1003);
                return;
            }
            // The count view's selected state tells whether the doc is currently liked. Both views
            // and the icon flip together before the like is stored and reported.
            if (likeCountView.isSelected()) {
                likeOnlyView.setSelected(false);
                likeCountView.setSelected(false);
                Resources resources = likeOnlyView.getResources();
                Drawable drawable = resources.getDrawable(R.drawable.veeu_sdk_like);
                likeOnlyView.setImageDrawable(drawable);
                PraiseNewsUtil.updateDocLike(false, item1.getPostBean().getDoc_id(), likeCountView, item1.getPostBean().getLike_count());
                EventTracker.getInstance().reportUndoLike(
                        EventBuilder.buildDocData(item1),
                        ActivityUtils.getActivity(v).getClass().getName(),
                        System.currentTimeMillis());
            } else {
                likeOnlyView.setSelected(true);
                likeCountView.setSelected(true);
                likeOnlyView.setImageDrawable(likeOnlyView.getResources().getDrawable(R.drawable.veeu_sdk_like_selected));
                // Passing like_count + 1 keeps the shown count consistent with the praised display
                // rule applied below.
                PraiseNewsUtil.updateDocLike(true, item1.getPostBean().getDoc_id(), likeCountView, item1.getPostBean().getLike_count() + 1);
                EventTracker.getInstance().reportLike(
                        EventBuilder.buildDocData(item1),
                        ActivityUtils.getActivity(v).getClass().getName(),
                        System.currentTimeMillis());
            }

        });
        // The tag shows only for non-blank display text; otherwise it is removed from the layout.
        VeeuPostBean.Rec_reason recReason = item1.getPostBean().getRec_reason();
        if (recReason != null && recReason.getDisplay() != null && recReason.getDisplay().trim().length() > 0) {
            tagText.setText(recReason.getDisplay());
        } else {
            tagText.setVisibility(View.GONE);
        }

        boolean praised = PraiseNewsUtil.isPraised(item1.getPostBean().getDoc_id());
        int likeIcon = praised ? R.drawable.veeu_sdk_like_selected : R.drawable.veeu_sdk_like;
        likeOnlyView.setImageDrawable(likeCountView.getResources().getDrawable(likeIcon));
        likeOnlyView.setVisibility(View.VISIBLE);
        likeCountView.setVisibility(View.VISIBLE);
        likeContainer.setVisibility(View.VISIBLE);
        // An empty doc id is treated as not praised, so its count shows the raw server value.
        if (!TextUtils.isEmpty(item1.getPostBean().getDoc_id()) && PraiseNewsUtil.isPraised(item1.getPostBean().getDoc_id())) {
            likeOnlyView.setSelected(true);
            likeCountView.setSelected(true);
            likeCountView.setText(PraiseNewsUtil.formatCount(item1.getPostBean().getLike_count() + 1));
        } else {
            likeOnlyView.setSelected(false);
            likeCountView.setSelected(false);
            likeCountView.setText(PraiseNewsUtil.formatCount(item1.getPostBean().getLike_count()));
        }
    }

    /**
     * Inflates the header for one post and binds the author, player, post-video ad, like, comment,
     * share, avatar and title views. It then sizes the player from the video ratio and adds the
     * header to playerContainer.
     */
    private void addVideoHeader(VeeuVideoItem item) {
        VeeuPostBean postBean = item.getPostBean();
        View view = LayoutInflater.from(this).inflate(R.layout.veeu_comments_player_layout, null, false);
        View authorInfo = view.findViewById(R.id.author_info);
        authorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Author taps open the user center page unless the item's page type is USER; the
                // intent is sent only if some activity resolves it.
                if (!VeeuConstant.FeedsType.USER.equals(item.getPageType())) {
                    Context context = VeeuSdk.getAppContext();
                    Intent intent = new Intent("veeu.intent.action.VIEW");
                    intent.setData(Uri.parse("daltedex://veeu/user_center_page"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("user_id", item.getPostBean().getUser_id());
                    intent.putExtra("userName", item.getPostBean().getPublisher_name());
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                    }
                    EventTracker.getInstance().reportClickUserInfoArea(
                            EventBuilder.buildDocData(item),
                            ActivityUtils.getActivity(authorInfo).getClass().getName(),
                            System.currentTimeMillis());
                }
            }
        });
        ListVideoPlayer player = view.findViewById(R.id.video_player);
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a stopped player starts playback; once the player has started,
                // a tap opens the full-screen feed for this item.
                if (!player.isStarted()) {
                    player.onPlayClick();
                } else {
                    IntentLauncher.openFeedsVideo(CommentsActivity.this, item, VeeuConstant.FeedsType.RELATED_COMMENTS);
                    EventTracker.getInstance().reportClickFromForyouToImmersion(
                            EventBuilder.buildDocData(item),
                            getClass().getName(),
                            System.currentTimeMillis());
                }
            }
        });
        // Later lifecycle and scroll code reaches playback only through videoItem, so the player
        // is handed to the item here.
        item.setVideoPlayer(player);
        adContainer = view.findViewById(R.id.ad_container);
        adPostVideoView = view.findViewById(R.id.ad_post_video);
        player.setVideoPlayerCallbackListener(new VideoPlayerCallback() {
            @Override
            public void onPrepared(int position) {

            }

            @Override
            public void onPlaying(int position, int state) {

            }

            // Shows the embedded ad once per activity
            @Override
            public void onCompleted(int position, int state) {
                if (needShowAd) {
                    // Requests the ad for adSlotId into adPostVideoView using the post-video
                    // template; a failed request does nothing.
                    AdFetchManager.showEmbeddedAd(adSlotId, VeeuConstant.FeedsType.COMMENT.toString(), adPostVideoView, new AdCustomBaseView(R.layout.ad_detail_postvideo_template), new AdFetchManager.IAdCallback() {
                        @Override
                        public void onSuccess() {
                            adContainer.setVisibility(View.VISIBLE);
                            // Consumes every touch on the overlay so taps do not reach the player
                            // underneath.
                            adContainer.setOnTouchListener((v, event) -> true);

                            ImageView closeIcon = adPostVideoView.findViewById(R.id.custom_ad_close);
                            closeIcon.setOnClickListener(v -> adContainer.setVisibility(View.GONE));

                            // This receiver listens for the broadcast sent from onDestroy, which
                            // cancels the pending auto-hide.
                            final IntentFilter intentFilter = new IntentFilter("BROADCAST_FILTER_AD_COUNT_DOWN");
                            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(countDownReceiver, intentFilter);
                            // Hides the ad after 7 seconds unless the close icon or the receiver
                            // acts first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug(TAG, "ad countdown finished");
                                    adContainer.setVisibility(View.GONE);
                                }
                            }, 7 * 1000);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                    // Set here rather than in onSuccess, so a failed ad is not requested again.
                    needShowAd = false;
                }
            }

            @Override
            public void onPaused(int position, int state) {

            }

            @Override
            public void onResumed(int position, int state) {

            }

            @Override
            public void onBuffering(int position, int state, boolean buffering) {

            }

            @Override
            public void onReleased() {

            }

            @Override
            public void onStopped(int position, int state) {

            }

            @Override
            public void onProgress(int position, long current, long duration) {

            }

            @Override
            public void onBufferProgress(int position, long current, long buffered, long duration) {

            }
        });
        bindLikeAndTag(view, item);

        TextView shareCountView = view.findViewById(R.id.share_txt);
        shareCountView.setText(String.valueOf(postBean.getShare_count()));
        RelativeLayout commentBtn = view.findViewById(R.id.comment);
        commentBtn.setOnClickListener(v -> {
            // Focusing the input opens the keyboard and restores the default hint; any pending
            // reply target fields are left unchanged.
            if (commentInput.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                String reply = getResources().getString(R.string.write_a_comment);
                commentInput.setHint(reply);
            }
        });
        ViewGroup shareContainer = view.findViewById(R.id.ll_share_area);
        shareContainer.setOnClickListener(v -> {
            VeeuPostBean postBean1 = item.getPostBean();
            FeedsShareUtil.shareBean((Activity) v.getContext(), postBean1, new ShareCallback() {
                @Override
                public void onShareWhatsApp() {
                    // Each share target increments the number currently shown, not the bean value,
                    // and writes the result back to videoItem's post bean; for example, text 4
                    // becomes 5.
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);
                }

                @Override
                public void onShareFacebook() {
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);
                }

                @Override
                public void onShareMessenger() {
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);
                }

                @Override
                public void onShareGooglePlus() {
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);
                }

                @Override
                public void onShareCopyLink() {
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);

                }

                @Override
                public void onShareLine() {
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);

                }

                @Override
                public void onShareMore() {
                    int count = Integer.parseInt(shareCountView.getText().toString());
                    count++;
                    shareCountView.setText(String.valueOf(count));
                    videoItem.getPostBean().setShare_count(count);

                }
            }, true);
            // The share click is reported when the share UI opens, regardless of which target, if
            // any, is chosen.
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = item.getPostBean().getDoc_id();
            EventTracker.getInstance().reportClickShare(
                    shareInfo,
                    ActivityUtils.getActivity(v).getClass().getName(),
                    System.currentTimeMillis());

        });

        // Kept in a field so onCountsChanged can replace the server count with the loaded totals.
        commentCountText = view.findViewById(R.id.comment_txt);
        commentCountText.setText(String.valueOf(postBean.getComment_count()));
        ImageView profile = view.findViewById(R.id.author_portrait);
        // Loads the publisher avatar with a placeholder and a circle crop. The listener only logs
        // failures, and returning false lets Glide keep its default handling.
        Glide.with(VeeuSdk.getAppContext()).
                load(postBean.getPublisher_profile_picture_url()).
                placeholder(R.drawable.veeu_default_user_icon).
                crossFade().
                bitmapTransform(new CircleCropTransform(VeeuSdk.getAppContext()))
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
                .into(profile);
        TextView userNameText = view.findViewById(R.id.author_name);
        userNameText.setText(postBean.getPublisher_name());
        // Defaults to 640x360 unless video_ratio holds exactly two positive numbers.
        int w = 640, h = 360;
        List<Integer> list = postBean.getVideo_ratio();
        if (list != null && list.size() == 2 && list.get(0) > 0 && list.get(1) > 0) {
            w = list.get(0);
            h = list.get(1);
        }
        // max is the longer side, so the longer side maps to the available width.
        int max = w;
        if (w < h) {
            max = h;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
        WindowManager wm = (WindowManager) player.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int videoWidth = (int) (metrics.widthPixels - 2 * player.getResources().getDimension(R.dimen.veeu_screen_horizontal_margin));

        // With a 1080 px screen and 16 px margins, videoWidth is 1048. The default 640x360 gives
        // 360*1048/640 = 589 after integer division, and a 720x1280 ratio gives 1280*1048/1280 =
        // 1048, so the height never exceeds the width.
        int videoHeight = layoutParams.height = h * videoWidth / max;
        player.setLayoutParams(layoutParams);
        player.setTag(postBean);
        TextView titleText = view.findViewById(R.id.titleTextView_new);
        titleText.setText(postBean.getTitle());
        item.setVideoHeight(videoHeight);
        item.setVideoWidth(videoWidth);

        player.setupCover(postBean.getDoc_id(), "ShortVideo", postBean.getVideo_url(), item);
        playerContainer.addView(view, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Rebuilds the header and comment list for item. Because processIntent calls it, a new intent
     * replaces the previous post. need1 asks for the header to start collapsed.
     */
    private void initCommentsView2(boolean need1, VeeuVideoItem item) {
        Logger.info(TAG, "initCommentsView(need = [%s], videoItem = [%s])", need1, item.toString());
        // Tags the item with the feature id and the COMMENT page type before the header reads it.
        item.setFeatureId(featureId);
        item.setPageType(VeeuConstant.FeedsType.COMMENT);
        ArrayList<Comment> groups = new ArrayList<>();
        if (appBarLayout != null && need1) {
            // The posted runnable is queued, so it runs after addVideoHeader below has added the
            // new header and its height can be measured.
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    // 延迟到所有的View绘制完成以后再执行
                    playerHeight = playerContainer.getMeasuredHeight();
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                    if (behavior != null) {
                        ViewOffsetBehavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                        // A negative offset equal to the header height moves the app bar fully up,
                        // leaving the comment list at the top.
                        int topAndBottomOffset = -playerHeight;
                        ((ViewOffsetBehavior) appBarLayoutBehavior).setTopAndBottomOffset(topAndBottomOffset);
                    }
                }
            });
        }
        // Clears views from any earlier post so re-entry through onNewIntent does not stack
        // headers or lists.
        playerContainer.removeAllViews();
        commentContainer.removeAllViews();
        addVideoHeader(item);
        // The list starts empty; the presenter fills it.
        commentsView = new CommentsView(this, groups, this);
        commentContainer.addView(commentsView, new LinearLayout.LayoutParams(-1, -1));
        initCommentPresenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (videoItem != null) {
            videoItem.resumeVideo();
        }

        // The floating income ball is enabled as IncomeFloatHelper decides and shown while this
        // screen is in front; onPause removes it.
        boolean show = IncomeFloatHelper.shouldShowFloat();
        FloatingBallManager.getInstance().setEnabled(show);
        FloatingBallManager.getInstance().show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoItem != null) {
            videoItem.pauseVideo();
        }

        FloatingBallManager.getInstance().remove();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells CountDownReceiver, if an ad registered it, to cancel the auto-hide and unregister;
        // if no receiver is registered, nothing receives it.
        Intent intent = new Intent("BROADCAST_FILTER_AD_COUNT_DOWN");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * After finishing, sends a notification or deep-link launch back into the app. A non-empty
     * featureId opens the main page at tab 0; otherwise, a veeu-scheme launch calls
     * IntentLauncher.openMain.
     */
    @Override
    public void finish() {
        super.finish();
        if (!TextUtils.isEmpty(featureId)) {
            Context context = VeeuSdk.getAppContext();
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/main_page"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tab_index", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The resolve check avoids calling startActivity when nothing handles the main-page
            // URI.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            }
        } else if (launchedFromScheme) {
            IntentLauncher.openMain();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_post_comment) {
            // Empty input does nothing. A logged-out user sees popup 1005, and the typed text is
            // kept.
            if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                if (!VeeuApiService.isLogIn()) {
                    PopupAdLauncher.launchPopup(this, 1005);
                    return;
                }
                postComment();
            }
        } else if (id == R.id.img_activity_back) {
            finish();
        }
    }

    /**
     * Encodes a mention as @< plus the JSON of MentionTag plus >; for example, user1 becomes
     * @<{"a":"user1"}>.
     */
    private String buildMentionTag(String userName) {
        MentionTag tag = new MentionTag(userName);
        String s = "@<";
        s = s + new Gson().toJson(tag);
        s += ">";
        return s;
    }

    /**
     * Adds the mention prefix only when userName is non-empty; otherwise content is returned
     * unchanged.
     */
    private String buildReplyContent(String userName, String content) {
        if (!TextUtils.isEmpty(userName)) {
            content = buildMentionTag(userName) + content;
        }
        return content;
    }

    /**
     * Sends the input text as a top-level comment or as a reply, depending on parentCommentId. It
     * then shows the comment at once as pending and clears the input; the loading dialog it opens
     * is closed in onPostResult.
     */
    private void postComment() {
        // Without a network, only a message is shown, and the text stays in the input.
        boolean availabe = NetworkUtil.isNetworkAvailable(VeeuSdk.getAppContext());
        if (!availabe) {
            DialogUtils.showMessage(this, getResources().getString(R.string.post_comment_failed));
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

        // The user profile comes from the cached HOST_USER_INFO preference, or else from the host
        // user serialized to JSON. With neither, nothing is sent.
        String userString = FeedsPreferences.getInstance().getString("HOST_USER_INFO");
        if (TextUtils.isEmpty(userString)) {
            HostUserInfo info = VeeuApiService.getHostUser();
            userString = new Gson().toJson(info);
        }
        if (!TextUtils.isEmpty(userString)) {
            String content = commentInput.getText().toString();
            // A top-level comment is sent as CommentContent JSON for docId through the presenter's
            // loadSubComments.
            if (TextUtils.isEmpty(parentCommentId)) {
                CommentContent commentContent = new CommentContent();
                commentContent.setContent(content);
                String commentString = new Gson().toJson(commentContent);
                commentPresenter.loadSubComments(docId, commentString);
            } else {
                CommentContentWithDocId commentContent = new CommentContentWithDocId();
                if (replyToName == null) {
                    Logger.error(TAG, "Impossible !");
                }
                // A reply carries the mention prefix and the doc id, and is sent under the parent
                // comment id.
                commentContent.setContent(buildReplyContent(replyToName, content));
                commentContent.setDocId(docId);
                String commentString = new Gson().toJson(commentContent);
                commentPresenter.postComment(parentCommentId, commentString);
            }
            showLoading();
            // Gives the pending comment a default section title when no reply has set one.
            if (TextUtils.isEmpty(commentTitle)) {
                commentTitle = getResources().getString(R.string.comments);
            }
            // Built from the same user JSON; it is null when that JSON parses to null, and then
            // nothing is inserted.
            Comment pendingComment = buildComment(userString, content, commentTitle);
            if (commentsView != null && pendingComment != null) {
                // Inserted at firstCount, the current first-level count.
                commentsView.setPendingComment(firstCount, pendingComment);
            }
            commentInput.setText("");
            EventLog.CommentData commentData = new EventLog.CommentData();
            // The event carries the raw text without the mention prefix.
            commentData.comment_content = content;
            EventTracker.getInstance().reportPostComment(
                    commentData,
                    ActivityUtils.getActivity(commentInput).getClass().getName(),
                    System.currentTimeMillis());

        }
    }

    /**
     * Reuses one dialog but inflates a fresh spinner view on each call, then starts its rotation.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.TransparentDialog);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        RotationAnimations.startSpin(view.findViewById(R.id.iv_loading));
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a local Comment of type 1099 for the current user, dated now, with the reply mention
     * added when replyToName is set. It returns null if userString parses to null.
     */
    private Comment buildComment(String userString, String content, String commentTitle) {
        HostUserInfo info = new Gson().fromJson(userString, HostUserInfo.class);
        Comment comment = null;
        if (info != null) {
            comment = new Comment(commentTitle, new ArrayList<>(), 1099);
            CommentItem item = new CommentItem();
            CommentUser user = new CommentUser();
            user.setNickName(info.getUser().getNickname());
            user.setUserId(info.getUser().getUser_id());
            user.setProfileUrl(info.getUser().getProfile_picture_url());
            item.setUser(user);
            item.setDateTime(new Date(System.currentTimeMillis()));
            item.setContent(buildReplyContent(replyToName, content));
            comment.setItem(item);
        }
        return comment;
    }

    /**
     * Stores both counts and shows their sum in the header; for example, 12 first-level and 5
     * second-level comments show 17. The update is posted to the view so it runs on the UI thread.
     */
    @Override
    public void onCountsChanged(int firstCount, int secondCount) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        commentCountText.post(new Runnable() {
            @Override
            public void run() {
                commentCountText.setText(String.valueOf(CommentsActivity.this.firstCount + CommentsActivity.this.secondCount));
            }
        });

    }

    /**
     * Switches the input into reply mode. It focuses the input with the given hint and records the
     * target name, comment id, position and section title until onPostResult clears them.
     */
    @Override
    public void onReplyRequested(int parentPosition, String id, String reply, String userNickName, String type) {
        if (commentInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            commentInput.setHint(reply);
        }
        replyToName = userNickName;
        parentCommentId = id;
        replyPosition = parentPosition;
        commentTitle = type;
    }

    @Override
    public void onStatusChanged(boolean like, String docId) {
        // Forwards a comment like with the comment's id and this page's docId.
        PraiseNewsUtil.sendCommentLikeEvent(like, docId, this.docId);
    }

    /**
     * Ends a post attempt whether it succeeded or not: clears the hint, closes the loading dialog
     * and leaves reply mode so the next post is top-level.
     */
    @Override
    public void onPostResult(int parentPosition, String docId, boolean success) {
        commentInput.setHint("");
        hideLoading();
        parentCommentId = null;
        replyToName = null;
        replyPosition = -1;
        commentTitle = null;
    }

    /**
     * Cancels the ad auto-hide. On the countdown action it drops all pending handler callbacks,
     * unregisters itself and nulls handler and countDownReceiver.
     */
    private class CountDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BROADCAST_FILTER_AD_COUNT_DOWN".equals(action)) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                handler = null;
                countDownReceiver = null;
            }
        }
    }

    /**
     * Payload for a mention; buildMentionTag serializes it between @< and >.
     */
    class MentionTag {
        // Serialized by Gson; the field name is the JSON key
        String a;

        public MentionTag(String userName) {
            a = userName;
        }
    }
}
