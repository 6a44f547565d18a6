/*
 * Pull-down header for a feed list that moves a full-height panel by rewriting its top margin, and
 * runs a small refresh state machine plus an optional banner image page. The list's scroll code
 * feeds finger deltas into onMove, then calls onRelease and onRefreshComplete. These update
 * pullDistance, shift the margin and call setState, whose handlers swap the text, the icon and the
 * animations. When full-screen mode is enabled, requestOperation fetches banner data and
 * loadOperationImage downloads the first banner's image, then either forces a partial peek or
 * plays a short peek animation. Pulling far enough or tapping scrolls the panel open, shows the
 * image in a floating view and opens the banner URL, after which the header is reset. The
 * forcedHeight field is shared by most handlers: while it is positive, the ordinary refresh
 * visuals are suppressed and resets stop at the peek position.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.FloatingViewManager;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.RotationAnimations;
import com.daltedex.veeu.util.TimeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshHeader extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "fullScreenHeader";

    /**
     * onMove compares states by value (state < STATE_END), so STATE_END and STATE_FORCED_SHOW must
     * stay the two highest values.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_MORE_FUN_PULL_DOWN = 3;
    public static final int STATE_MORE_FUN_RELEASE = 4;
    public static final int STATE_DONE = 5;
    public static final int STATE_END = 6;
    public static final int STATE_FORCED_SHOW = 7;

    /**
     * Pixel thresholds, truncated from dimension resources and compared against pullDistance, the
     * damped pull, rather than raw finger travel. Reaching loadThreshold offers a refresh;
     * reaching moreFunThreshold offers the banner page.
     */
    private int loadThreshold;
    private int moreFunThreshold;

    /**
     * Height left showing while refreshing; showRefreshing scrolls the top margin to -(fullHeight
     * - refreshMinHeight).
     */
    private int refreshMinHeight;
    /**
     * Header height: display height minus status bar. A top margin of -fullHeight hides the header
     * completely, and each pixel above that reveals one more pixel.
     */
    private int fullHeight;

    private int state = STATE_NORMAL;
    String bannerId;
    private boolean loadIconEnabled = true;
    private int arrowIconRes = R.drawable.icon_arrow;
    /**
     * Sum of damped deltas since the last onRelease, which zeroes it. Upward moves subtract, so it
     * can fall below zero.
     */
    private int pullDistance;
    /**
     * Pixels of header left showing during a forced peek. It is positive only from the forced show
     * in loadOperationImage until markForcedShown. While it is positive, showPullDown,
     * showRefreshing and showMoreFunState return early, and resetHeader stops at the peek position
     * instead of hiding the header fully.
     */
    private int forcedHeight;
    /**
     * Set once the banner page has been opened or the forced peek dismissed, so a later image load
     * in this instance does not force the peek again.
     */
    private boolean forcedDone;
    private boolean fullScreen;
    /**
     * True only when the first banner's display mode is "hover". It selects the forced peek over
     * the peek animation and gates the persisted shown flag and the broadcasts in markForcedShown.
     */
    private boolean hoverMode;

    RelativeLayout headerView;
    private TextView stateText;
    private ImageView refreshIcon;
    private ImageView operationIcon;
    private ImageView notifyDownIcon;
    private View notifyInfoView;

    HeaderStateListener stateListener;
    BaseLayoutManager layoutManager;

    /**
     * Set by a tap on the header so completeRunnable logs a click entry instead of an automatic
     * one; cleared there.
     */
    private boolean clicked;
    private boolean operationLoaded;
    /**
     * True while playPeekAnimation runs; onMove ignores all finger movement in the meantime.
     */
    private boolean reboundAnimating;
    /**
     * Kept for the floating view built in OperationShowListener, which uses bitmapHeight to size
     * it; operationUrl is the page opened afterwards.
     */
    Bitmap operationBitmap;
    int bitmapHeight;
    String operationUrl;

    /**
     * Tapping the header goes straight to the banner-page scroll, as if the user had pulled past
     * moreFunThreshold and released. setState ignores the tap if the state already is
     * STATE_MORE_FUN_RELEASE, but clicked is set either way.
     */
    @Override
    public void onClick(View v) {
        setState(STATE_MORE_FUN_RELEASE);
        clicked = true;
    }

    /**
     * Notified once the banner image is showing in the floating view, right after the automatic
     * page entry is scheduled.
     */
    public interface HeaderStateListener {
        void onOperationShown();
    }

    public RefreshHeader(Context context) {
        super(context);
        initViews();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Enabling starts the banner request only while no image has loaded; each such call issues a
     * new request. Disabling only clears the flag.
     */
    public void setFullScreenEnable(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen && !operationLoaded) {
            requestOperation();
        }
    }

    public void setiHeaderState(HeaderStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setLoadIcon(boolean openLoadIcon) {
        this.loadIconEnabled = openLoadIcon;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Reads the thresholds, inflates the header and places it fully hidden. Every constructor
     * calls this, so the fields are set before any other method runs.
     */
    private void initViews() {
        loadThreshold = (int) getResources().getDimension(R.dimen.load_more_threshold);
        moreFunThreshold = (int) getResources().getDimension(R.dimen.more_fun_threshold);
        refreshMinHeight = (int) getResources().getDimension(R.dimen.refresh_min_height);

        // Inflated without a parent, so the layout file's root params are dropped and the explicit
        // params added below decide the size.
        headerView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.veeu_pull_to_refresh_header, null);
        refreshIcon = (ImageView) headerView.findViewById(R.id.iv_feeds_list_refresh);
        stateText = (TextView) headerView.findViewById(R.id.tv_header_state);
        operationIcon = (ImageView) headerView.findViewById(R.id.iv_opration);
        notifyDownIcon = (ImageView) headerView.findViewById(R.id.iv_notify_down);
        notifyInfoView = headerView.findViewById(R.id.ll_header_notify_info);

        // The header fills the screen below the status bar and starts fully hidden above the list
        fullHeight = DisplayUtils.getDisplayMetrics().heightPixels - getStatusBarHeight(headerView.getContext());

        // The outer layout wraps its content, so its measured height is the header height plus its
        // negative top margin, which starts at zero.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        // All later positioning rewrites only this topMargin. For example, with fullHeight 1800, a
        // margin of -1650 shows the bottom 150 pixels.
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, fullHeight);
        lp.topMargin = -fullHeight;
        addView(headerView, lp);

        headerView.setOnClickListener(this);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. Returns 0 when the context is
     * null or the resource is not found, in which case fullHeight spans the whole display.
     */
    private int getStatusBarHeight(Context context) {
        int height = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    private String bannerPosition;

    public void setBannerPosition(String position) {
        bannerPosition = position;
    }

    /**
     * Requests banner data for bannerPosition and handles the reply in a callback, reading only
     * the first banner. A null body, an empty banner list or an unsuccessful response only logs a
     * failure result. The request start is logged right after the call is made.
     */
    private void requestOperation() {
        VeeuApiService.getOperation(bannerPosition, new Callback<VeeuOperationBean>() {
            @Override
            public void onResponse(Call<VeeuOperationBean> call, Response<VeeuOperationBean> response) {
                Logger.debug(TAG, "RefreshHeader.onResponse()  ");
                if (response.isSuccessful()) {
                    VeeuOperationBean operationBean = response.body();
                    if (operationBean != null && operationBean.getBanners().size() > 0) {
                        Logger.debug(TAG, "RefreshHeader.onResponse()  response=" + operationBean);
                        bannerId = operationBean.getBanners().get(0).getBanner_id();
                        String type = operationBean.getBanners().get(0).getMaterial_type();
                        String mode = operationBean.getBanners().get(0).getDisplay_mode();

                        // Any display mode other than "hover", including "hidden" and null, leaves
                        // hover mode off.
                        if ("hover".equals(mode)) {
                            hoverMode = true;
                        } else if ("hidden".equals(mode)) {
                            hoverMode = false;
                        } else {
                            hoverMode = false;
                        }
                        // Only the "image" material type loads anything; other types still log a
                        // successful result below.
                        switch (type) {
                            case "image":
                                loadOperationImage(operationBean, bannerId);
                                break;
                            default:
                                break;
                        }
                        MonitorAssist.logRequestOperationInfoResult(bannerId, true, String.format("response_code:%s", response.code()), System.currentTimeMillis());
                    } else {
                        Logger.debug(TAG, "RefreshHeader.onResponse()  body is null");
                        MonitorAssist.logRequestOperationInfoResult(bannerId, false, String.format("error_message:%s", "operation_info_invalid_response"), System.currentTimeMillis());
                    }
                } else {
                    MonitorAssist.logRequestOperationInfoResult(bannerId, false, String.format("error_message:%s", "operation_info_invalid_response"), System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(Call<VeeuOperationBean> call, Throwable t) {
                Logger.error(TAG, "RefreshHeader.onFailure()  t" + t);
                // Logs with whatever bannerId an earlier response set, which is null if none has.
                MonitorAssist.logRequestOperationInfoResult(bannerId, false, String.format("error_message:%s", "operation_info_request_failed"), System.currentTimeMillis());
            }
        }, TimeUtils.getCurrentLocale());
        MonitorAssist.logRequestOperationInfo(System.currentTimeMillis());
    }

    /**
     * Slides the header down 88dp while fading it in, bounces the down arrow, then slides back
     * while fading out: 600 + 900 + 600 = 2100 ms in all. It starts from the current margin, so
     * from the hidden position it reveals 88dp and returns to hidden.
     */
    public void playPeekAnimation() {
        reboundAnimating = true;
        int margin = getTopMargin();
        int newMargin = margin + DisplayUtils.dpToPx(88);
        ValueAnimator anim0 = ValueAnimator.ofInt(margin, newMargin);
        anim0.setInterpolator(new AccelerateDecelerateInterpolator());
        anim0.addUpdateListener(animation -> {
            int marginUpdate = (Integer) animation.getAnimatedValue();
            setTopMargin(marginUpdate);
        });

        ValueAnimator anim1 = ValueAnimator.ofFloat(0, 1);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            setHeaderAlpha(alpha);
        });

        AnimatorSet set0 = new AnimatorSet();
        set0.playTogether(anim0, anim1);
        set0.setDuration(600);

        // Within 900 ms the arrow moves down 10dp, back up to 1dp, then down to 10dp again.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(notifyDownIcon, "translationY", 0f, DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(10));
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
        anim2.setDuration(900);

        ValueAnimator anim3 = ValueAnimator.ofInt(newMargin, margin);
        anim3.setInterpolator(new AccelerateDecelerateInterpolator());
        anim3.addUpdateListener(animation -> {
            int marginUpdate = (Integer) animation.getAnimatedValue();
            setTopMargin(marginUpdate);
        });

        ValueAnimator anim4 = ValueAnimator.ofFloat(1, 0);
        anim4.setInterpolator(new AccelerateDecelerateInterpolator());
        anim4.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            setHeaderAlpha(alpha);
        });

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(anim3, anim4);
        set1.setDuration(600);

        AnimatorSet set2 = new AnimatorSet();
        // Plays slide-in, arrow bounce and slide-out one after another.
        set2.playSequentially(set0, anim2, set1);
        set2.start();
        // The listener is added after start and still receives the later end event, which clears
        // reboundAnimating so onMove responds again.
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reboundAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Once the header is hidden again, opacity goes back to 1 and the text block replaces the
        // down arrow, so the next pull shows normal content.
        anim4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug(TAG, "RefreshHeader.onAnimationEnd()  alpha animation end");
                setHeaderAlpha(1);
                setNotifyVisible(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Downloads the first banner's image at its original size, applies it, then decides how to
     * announce it. pushId is the banner id; it is compared with the id stored in FeedsPreferences
     * from the last announced banner, so each banner is announced once.
     */
    private void loadOperationImage(VeeuOperationBean operationBean, String pushId) {
        String imageUrl = operationBean.getBanners().get(0).getMaterial_url();
        operationUrl = operationBean.getBanners().get(0).getUrl();
        // Loaded through the application context, so the request is not tied to this view's
        // lifecycle; dontAnimate applies the bitmap without a crossfade.
        Glide.with(VeeuSdk.getAppContext()).load(imageUrl).asBitmap().dontAnimate().into(new SimpleTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                onBitmapReady((Bitmap) resource, glideAnimation);
            }

            public void onBitmapReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                // Marking the image loaded lets onMove reach STATE_MORE_FUN_PULL_DOWN in
                // full-screen mode and stops setFullScreenEnable from requesting again.
                operationLoaded = true;
                operationBitmap = bitmap;
                bitmapHeight = operationBitmap.getHeight();
                operationIcon.setBackground(new BitmapDrawable(bitmap));
                applyWhiteStyle();
                MonitorAssist.logRequestOperationImageResult(bannerId, true, String.format("response_code:%s", 200), System.currentTimeMillis());
                String lastPushId = FeedsPreferences.getInstance().getString("KEY_OPERATION_PUSH_ID");
                boolean sameOperation = false;
                // A null or empty pushId never matches, so such a banner is announced on every
                // load.
                if (!TextUtils.isEmpty(pushId) && pushId.equals(lastPushId)) {
                    sameOperation = true;
                }
                if (sameOperation) {
                    Logger.debug(TAG, "RefreshHeader.onResourceReady()  same operation page");
                } else {
                    // Stored before announcing, so a later load of the same banner id takes the
                    // quiet branch above.
                    FeedsPreferences.getInstance().putString("KEY_OPERATION_PUSH_ID", pushId);
                    // Forced peek: only in hover mode, once per instance (forcedDone) and once
                    // overall (the persisted flag set in markForcedShown).
                    if (hoverMode && !forcedDone && !FeedsPreferences.getInstance().getBoolean("KEY_FORCED_OPERATION_SHOWED")) {
                        setNotifyVisible(false);
                        // Example: with fullHeight 1800 and 140dp equal to 420 pixels, the margin
                        // becomes -1380 and the bottom 420 pixels show.
                        forcedHeight = DisplayUtils.dpToPx(140);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                        lp.topMargin = -(fullHeight - forcedHeight);
                        headerView.setLayoutParams(lp);
                        // Broadcast with click-to-refresh disabled while the peek is up;
                        // markForcedShown sends the same action with true.
                        Intent intent = new Intent("INTENT_ACTION_FORCED_SHOW_OPERATION");
                        intent.putExtra("EXTRA_CLICK_TO_REFRESH_ENABLE", false);
                        LocalBroadcastManager.getInstance(headerView.getContext()).sendBroadcast(intent);
                        // STATE_FORCED_SHOW hides the refresh text and icon, so only the image
                        // shows in the peek.
                        setState(STATE_FORCED_SHOW);
                        MonitorAssist.logDisplayOperationImage(bannerId, System.currentTimeMillis());
                    }
                    // Non-hover banners get the down arrow and the peek animation instead; hover
                    // banners that failed the check above get neither.
                    if (!hoverMode) {
                        setNotifyVisible(true);
                        playPeekAnimation();
                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Logger.warn(TAG, "RefreshHeader.onLoadFailed()  e=" + e);
                MonitorAssist.logRequestOperationImageResult(bannerId, false, String.format("error_message:%s", "operation_image_request_failed"), System.currentTimeMillis());
            }
        });
        MonitorAssist.logRequestOperationImage(bannerId, System.currentTimeMillis());
    }

    /**
     * Switches the refresh visuals to white for use over the image. arrowIconRes changes too, so
     * showPullDown keeps using the white arrow afterwards.
     */
    private void applyWhiteStyle() {
        if (refreshIcon != null) {
            RotationAnimations.stopSpin(refreshIcon);
            refreshIcon.setImageResource(R.drawable.icon_arrow_small_white);
            arrowIconRes = R.drawable.icon_arrow_small_white;
        }
        if (stateText != null) {
            stateText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Exactly one of the two is shown: true shows the down arrow and removes the text block from
     * layout, false does the reverse.
     */
    private void setNotifyVisible(boolean visible) {
        if (visible) {
            notifyDownIcon.setVisibility(View.VISIBLE);
            notifyInfoView.setVisibility(View.GONE);
        } else {
            notifyDownIcon.setVisibility(View.GONE);
            notifyInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the handler for the new state, then records it. Repeating the current state does
     * nothing, so handlers run only on transitions. Handlers that return early because of
     * forcedHeight still leave the new state recorded.
     */
    public void setState(int state) {
        Logger.debug(TAG, "RefreshHeader.setState()  mState=" + this.state + " ,state=" + state);
        if (this.state == state) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                showPullDown();
                break;
            case STATE_RELEASE_TO_REFRESH:
                showRelease();
                break;
            case STATE_REFRESHING:
                showRefreshing();
                break;
            case STATE_MORE_FUN_PULL_DOWN:
                showMoreFunState();
                break;
            case STATE_MORE_FUN_RELEASE:
                startRefreshAnimation();
                break;
            case STATE_DONE:
            case STATE_END:
                noop();
                break;
            case STATE_FORCED_SHOW:
                hideStateViews();
                break;
            default:
                break;
        }
        this.state = state;
    }

    /**
     * INVISIBLE keeps the views' space, so the header layout does not shift while the peek is
     * shown.
     */
    private void hideStateViews() {
        if (stateText != null) {
            stateText.setVisibility(View.INVISIBLE);
        }
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * STATE_DONE and STATE_END change nothing visible, but the value is still recorded; STATE_END
     * makes onMove skip upward moves.
     */
    private void noop() {
    }

    /**
     * Parks the header with refreshMinHeight pixels showing and blocks list scrolling during that
     * scroll through LayoutAnimationListener. The loading icon then spins until another state
     * replaces it.
     */
    private void showRefreshing() {
        if (forcedHeight > 0) {
            return;
        }
        if (stateText != null) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.veeu_refresh_header_refreshing);
        }
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.VISIBLE);
        }
        // The listener uses the layoutManager captured by onMove; if none has been captured yet,
        // scrolling is not toggled.
        smoothScrollTo(-(fullHeight - refreshMinHeight), 0, new LayoutAnimationListener(layoutManager));
        refreshIcon.setImageResource(R.drawable.operation_loading);
        RotationAnimations.startSpin(refreshIcon);
    }

    /**
     * Reached on release past moreFunThreshold or on a header tap. Over 150 ms it moves the top
     * margin to minus (48dp plus the status bar height). When the scroll ends,
     * OperationShowListener shows the image and schedules entry to the page.
     */
    private void startRefreshAnimation() {
        // Scroll the header down until the operation page fills the screen
        smoothScrollTo(-DisplayUtils.dpToPx(48) - getStatusBarHeight(headerView.getContext()), 150, new OperationShowListener(this, layoutManager));
        // Called right away rather than when the scroll ends, so forcedHeight is already 0 and any
        // reset targets the fully hidden position.
        markForcedShown();
        MonitorAssist.logPullDownFeedsList(bannerId, operationLoaded, "360DP", System.currentTimeMillis());
    }

    /**
     * Ends the forced peek: clears forcedHeight, so normal visuals and full resets return, and
     * sets forcedDone. In hover mode it also persists the shown flag and broadcasts that
     * click-to-refresh may be enabled again.
     */
    private void markForcedShown() {
        forcedHeight = 0;
        forcedDone = true;
        if (hoverMode) {
            FeedsPreferences.getInstance().putBoolean("KEY_FORCED_OPERATION_SHOWED", true);
            Intent intent = new Intent("INTENT_ACTION_FORCED_SHOW_OPERATION");
            intent.putExtra("EXTRA_CLICK_TO_REFRESH_ENABLE", true);
            LocalBroadcastManager.getInstance(headerView.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Posted 2 seconds after the image page appears. Opens the banner URL, logs a click or
     * automatic entry, re-enables list scrolling, and one second later hides the header at once
     * and removes the floating view.
     */
    Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            openOperationUrl(operationUrl);
            if (clicked) {
                MonitorAssist.logClickEnterOperationPage(bannerId, System.currentTimeMillis());
            } else {
                MonitorAssist.logAutoEnterOperationPage(bannerId, System.currentTimeMillis());
            }
            clicked = false;
            if (headerView != null) {
                // The image stays in place for a second after the page is opened; resetHeader(0)
                // then moves the header back without a visible scroll.
                headerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetHeader(0);
                        FloatingViewManager.getInstance().removeView();
                    }
                }, 1000);
            }
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(true);
            }
        }
    };

    /**
     * Appends the stored token as an access_token query parameter and opens the result through
     * IntentLauncher, passing null as the second argument. Does nothing if the header view or its
     * context is missing.
     */
    void openOperationUrl(String url) {
        if (headerView != null && headerView.getContext() != null) {
            IntentLauncher.openWebPage(headerView.getContext(), null, url + "?access_token=" + FeedsPreferences.getInstance().getToken(), "opreation_" + bannerId);
        }
    }

    /**
     * Pull-down prompt: shows the text and the current arrow resource, and rotates the arrow back.
     * Skipped during a forced peek.
     */
    private void showPullDown() {
        if (forcedHeight > 0) {
            return;
        }
        if (stateText != null) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.veeu_refresh_header_pull_down);
        }
        // Stops any loading spin left over from showRefreshing before the arrow image replaces the
        // spinner.
        RotationAnimations.stopSpin(refreshIcon);
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.VISIBLE);
            refreshIcon.setImageResource(arrowIconRes);
            RotationAnimations.rotateBackward(refreshIcon);
        }
    }

    /**
     * No forcedHeight guard, but onMove never selects this state during a forced peek. Each entry
     * into this state logs a pull-down event.
     */
    private void showRelease() {
        if (stateText != null) {
            stateText.setText(R.string.veeu_refresh_header_release);
        }
        RotationAnimations.rotateForward(refreshIcon);
        MonitorAssist.logPullDownFeedsList(bannerId, operationLoaded, "48DP", System.currentTimeMillis());
    }

    /**
     * Prompt to keep pulling for the banner page; rotates the arrow back. Skipped during a forced
     * peek, though onMove still enters this state then.
     */
    private void showMoreFunState() {
        if (forcedHeight > 0) {
            return;
        }
        if (stateText != null) {
            stateText.setText(R.string.veeu_refresh_header_more_fun);
        }
        RotationAnimations.rotateBackward(refreshIcon);
    }

    public int getState() {
        return state;
    }

    /**
     * Takes a change, not a height: adds dY to the current top margin with no clamping, and
     * positive values reveal more of the header.
     */
    public void setVisibleHeight(int dY) {
        Logger.debug(TAG, "RefreshHeader.setVisibleHeight()  delta=" + dY);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        params.topMargin += dY;
        headerView.setLayoutParams(params);
    }

    /**
     * Returns the raw top margin: -fullHeight when hidden, rising toward 0 as the header opens.
     */
    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * Handles one finger step from the list. The raw dY is damped, added to pullDistance and
     * applied to the margin, and the resulting distance picks the state that onRelease later acts
     * on.
     */
    public void onMove(int dY, BaseLayoutManager layoutManager) {
        if (reboundAnimating) {
            Logger.debug(TAG, "RefreshHeader.onMove()  isInFlodBackAnimation = true");
            return;
        }
        // Damp the finger movement; the full-screen header follows more closely
        int delta;
        // The cast truncates toward zero: dY 7 gives 3 in full-screen mode and 2 otherwise, and dY
        // 1 gives 0, so tiny steps are dropped.
        if (fullScreen) {
            delta = (int) (dY / 2.0);
        } else {
            delta = (int) (dY / 3.0);
        }
        pullDistance += delta;
        // Only the first layoutManager passed in is kept; resets and animations use it later to
        // block and restore list scrolling.
        if (this.layoutManager == null) {
            this.layoutManager = layoutManager;
        }
        // During a forced peek, only downward moves change the margin and the state. The header
        // follows the finger and the state becomes STATE_MORE_FUN_PULL_DOWN, so releasing opens
        // the banner page. Upward moves still change pullDistance.
        if (forcedHeight > 0) {
            if (delta > 0) {
                setState(STATE_MORE_FUN_PULL_DOWN);
                setVisibleHeight(delta);
            }
            return;
        }
        // Example with loadThreshold 100 and moreFunThreshold 300: pullDistance 150 gives
        // STATE_RELEASE_TO_REFRESH. At 320 it gives STATE_MORE_FUN_PULL_DOWN only in full-screen
        // mode with the image loaded, and STATE_RELEASE_TO_REFRESH otherwise.
        if (delta > 0) {
            setVisibleHeight(delta);
            if (fullScreen && operationLoaded && pullDistance >= moreFunThreshold) {
                setState(STATE_MORE_FUN_PULL_DOWN);
            } else if (pullDistance >= loadThreshold) {
                setState(STATE_RELEASE_TO_REFRESH);
            } else {
                setState(STATE_NORMAL);
            }
        } else if (delta < 0) {
            // Moving back up while still pulled blocks list scrolling, so the step moves the
            // header rather than the list. The argument is dereferenced here, so it must not be
            // null.
            if (pullDistance > 0) {
                layoutManager.setScrollEnabled(false);
            }
            // Skipped in STATE_END and STATE_FORCED_SHOW, the two highest state values.
            if (state < STATE_END) {
                setVisibleHeight(delta);
                // The state is reconsidered only while the margin has not gone below the hidden
                // position. At or above moreFunThreshold, the state is left as it is.
                if (getTopMargin() >= -fullHeight) {
                    if (pullDistance < loadThreshold) {
                        setState(STATE_NORMAL);
                    } else if (pullDistance < moreFunThreshold) {
                        setState(STATE_RELEASE_TO_REFRESH);
                    }
                }
            }
        }
    }

    /**
     * Acts on the state reached by onMove, and only a release to refresh returns true. A pull that
     * stayed in STATE_NORMAL scrolls back over 300 ms, and other states are left alone.
     * pullDistance is zeroed in every case.
     */
    public boolean onRelease() {
        Logger.debug(TAG, "RefreshHeader.onReleaseAction()  mState=" + state);
        boolean released = false;
        if (state == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            released = true;
        } else if (state == STATE_MORE_FUN_PULL_DOWN) {
            setState(STATE_MORE_FUN_RELEASE);
        } else if (state == STATE_NORMAL) {
            resetHeader(300);
        }
        pullDistance = 0;
        return released;
    }

    /**
     * Passes through STATE_DONE, which shows nothing new, and scrolls back over 300 ms;
     * ResetAnimationListener returns the state to STATE_NORMAL when that scroll ends.
     */
    public void onRefreshComplete(String pushId) {
        Logger.debug(TAG, "RefreshHeader.onRefreshComplete()  ");
        setState(STATE_DONE);
        resetHeader(300);
    }

    /**
     * When the header leaves view during a forced peek, the peek ends, the state returns to normal
     * and the header jumps to fully hidden. markForcedShown runs first so that forcedHeight is 0
     * before setState and resetHeader read it.
     */
    public void onHeaderVisibilityChange(boolean visible) {
        Logger.debug(TAG, "RefreshHeader.onHeaderVisibilityChange()  visibility=" + visible);
        if (!visible) {
            if (forcedHeight > 0) {
                markForcedShown();
                setState(STATE_NORMAL);
                resetHeader(0);
            }
        }
    }

    /**
     * Strict comparison: a pullDistance of exactly loadThreshold returns false.
     */
    public boolean isPulledPastLoad() {
        return pullDistance > loadThreshold;
    }

    /**
     * Scrolls to the rest position: fully hidden normally, or the peek position while forcedHeight
     * is positive. With fullHeight 1800 and forcedHeight 0, the target is -1800. The end of the
     * scroll sets STATE_NORMAL.
     */
    void resetHeader(int duration) {
        int offset = -(fullHeight - forcedHeight);
        Logger.error(TAG, "RefreshHeader.reset()  offset=" + forcedHeight);
        smoothScrollTo(offset, duration, new ResetAnimationListener(this, layoutManager));
    }

    /**
     * Animates the top margin from its current value to destination with ease-in-out. If the
     * margin is already there, no animator starts and the listener is never called, so no state
     * change or scroll toggle comes from it.
     */
    private void smoothScrollTo(int destination, final long duration, Animator.AnimatorListener listener) {
        Logger.debug(TAG, "RefreshHeader.smoothScrollTo() from=" + getTopMargin() + "  dest=" + destination + " ,duration=" + duration);
        int from = getTopMargin();
        if (destination == from) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, destination);
        ((ValueAnimator) animator).setDuration(duration);
        ((ValueAnimator) animator).setInterpolator(new AccelerateDecelerateInterpolator());
        ((ValueAnimator) animator).addUpdateListener(animation -> {
            int marginUpdate = (int) animation.getAnimatedValue();
            setTopMargin(marginUpdate);
        });

        if (listener != null) {
            ((ValueAnimator) animator).addListener(listener);
        }
        animator.start();
    }

    /**
     * Absolute counterpart of setVisibleHeight; every animation writes the margin through here.
     */
    private void setTopMargin(int margin) {
        Logger.verbose(TAG, "RefreshHeader.setTopMargin()  topMargin=" + margin);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.topMargin = margin;
        headerView.setLayoutParams(lp);
    }

    private void setHeaderAlpha(float alpha) {
        Logger.verbose(TAG, "RefreshHeader.setTopMargin()  topMargin=" + alpha);
        headerView.setAlpha(alpha);
    }

    private int getTopMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * Blocks list scrolling while a header scroll runs and restores it on end or cancel. It is an
     * inner class, so its static subclasses must supply the header instance explicitly when
     * calling its constructor.
     */
    class LayoutAnimationListener implements Animator.AnimatorListener {
        private BaseLayoutManager layoutManager;

        /**
         * A null layoutManager, when onMove has not run yet, makes every callback skip the scroll
         * toggle.
         */
        public LayoutAnimationListener(BaseLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Logger.verbose(TAG, "RefreshHeader.onAnimationStart()");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.verbose(TAG, "RefreshHeader.onAnimationEnd()");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Logger.verbose(TAG, "RefreshHeader.onAnimationCancel()");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Logger.verbose(TAG, "RefreshHeader.onAnimationRepeat()");
        }
    }

    static class OperationShowListener extends LayoutAnimationListener {
        final RefreshHeader refreshHeader;
        final RefreshHeader header;

        OperationShowListener(RefreshHeader refreshheader, final BaseLayoutManager layoutManager) {
            // Qualified superclass constructor call: refreshheader becomes the enclosing instance
            // of the inner LayoutAnimationListener, and both fields below hold that same header.
            refreshheader.super(layoutManager);
            this.refreshHeader = refreshheader;
            this.header = refreshheader;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // super re-enables scrolling, then STATE_END makes onMove skip upward moves while the
            // page shows.
            refreshHeader.setState(STATE_END);
            if (refreshHeader.headerView != null) {
                FloatingViewManager.getInstance().setContext(refreshHeader.headerView.getContext());
                ImageView imageview = new ImageView(refreshHeader.headerView.getContext());
                // Floating image height is the bitmap height, raised to the display height if
                // smaller. On displays 1300 pixels tall or less with bitmaps over 1000 pixels, it
                // is the bitmap height minus 1000 instead. Examples: an 800-pixel bitmap on a 1920
                // display gives 1920; a 1500-pixel bitmap on a 1280 display gives 500.
                int i = refreshHeader.bitmapHeight;
                if (refreshHeader.bitmapHeight < DisplayUtils.getDisplayMetrics().heightPixels)
                    i = DisplayUtils.getDisplayMetrics().heightPixels;
                if (DisplayUtils.getDisplayMetrics().heightPixels <= 1300 && refreshHeader.bitmapHeight > 1000) {
                    i = refreshHeader.bitmapHeight - 1000;
                }
                imageview.setImageBitmap(refreshHeader.operationBitmap);
                imageview.setOnClickListener(new OperationClickListener(this));
                imageview.setLayoutParams(new android.view.ViewGroup.LayoutParams(DisplayUtils.getDisplayMetrics().widthPixels, i));
                imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                // FIT_XY stretches the image to display width by that height. The manager receives
                // the same width and height as its X and Y before the view is shown.
                FloatingViewManager.getInstance().setView(imageview);
                FloatingViewManager.getInstance().setX(DisplayUtils.getDisplayMetrics().widthPixels);
                FloatingViewManager.getInstance().setY(i);
                FloatingViewManager.getInstance().show(refreshHeader.headerView.getContext());
                // Automatic entry to the page after 2 seconds, unless a tap on the image removes
                // this callback first.
                refreshHeader.headerView.postDelayed(refreshHeader.completeRunnable, 2000L);
                if (refreshHeader.stateListener != null)
                    refreshHeader.stateListener.onOperationShown();
            }
        }
    }

    /**
     * A tap on the floating image opens the page and logs a click right away. The pending
     * automatic entry is removed so the page opens once, list scrolling is restored, and the
     * header is hidden a second later.
     */
    static class OperationClickListener implements View.OnClickListener {
        final OperationShowListener owner;

        OperationClickListener(OperationShowListener outer) {
            owner = outer;
        }

        @Override
        public void onClick(View view) {
            owner.header.openOperationUrl(owner.header.operationUrl);
            MonitorAssist.logClickEnterOperationPage(owner.header.bannerId, System.currentTimeMillis());
            if (owner.header.headerView != null) {
                // Enter immediately instead of waiting for the scheduled automatic entry
                owner.header.headerView.removeCallbacks(owner.header.completeRunnable);
                // After one second, OperationHideRunnable resets the header and removes the
                // floating view, as completeRunnable would have.
                owner.header.headerView.postDelayed(new OperationHideRunnable(this), 1000);
                if (owner.header.layoutManager != null) {
                    owner.header.layoutManager.setScrollEnabled(true);
                }
            }
        }
    }

    /**
     * Reaches the header through the click listener and show listener chain; resetHeader(0) moves
     * it without a visible scroll.
     */
    static class OperationHideRunnable implements Runnable {
        final OperationClickListener owner;

        OperationHideRunnable(OperationClickListener listener) {
            owner = listener;
        }

        @Override
        public void run() {
            owner.owner.header.resetHeader(0);
            FloatingViewManager.getInstance().removeView();
        }
    }

    /**
     * Attached by every resetHeader call. After the scroll ends, the state returns to
     * STATE_NORMAL, which also restores the pull-down text and arrow unless a forced peek is
     * active.
     */
    static class ResetAnimationListener extends LayoutAnimationListener {
        final RefreshHeader refreshHeader;

        ResetAnimationListener(RefreshHeader refreshheader, final BaseLayoutManager layoutManager) {
            refreshheader.super(layoutManager);
            this.refreshHeader = refreshheader;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            refreshHeader.setState(STATE_NORMAL);
        }
    }
}
