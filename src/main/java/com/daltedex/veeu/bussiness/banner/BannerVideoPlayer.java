/*
 * A banner video player built on VideoPlayer. It clips itself to rounded corners and shows a
 * Glide-loaded cover until playback starts. It also drives a play-state icon, a mute button, a
 * progress bar and a rotated fullscreen mode. setVideoItem must run before setup2, which reads the
 * item's duration, share url, saved position and first cover url. Every state change goes through
 * setUiWithStateAndScreen, which shows one icon at most. A pause asked for before pausing is
 * allowed is remembered and carried out from onPlayerInfo. Lifecycle events go to an optional
 * VideoPlayerCallback, keyed by the item's adapter position.
 */
package com.daltedex.veeu.bussiness.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BannerVideoPlayer extends VideoPlayer {

    /**
     * Filled from the item in setup2, then by each setProgressAndTime call. When it is positive,
     * restorePlayback seeks to it once and then sets it to 0.
     */
    protected int playedPosition;
    /**
     * Set when pausePlay2 is called before pausing is allowed. onPlayerInfo then pauses instead of
     * showing the started-playback UI. It is cleared in the NORMAL, AUTO_COMPLETE and ERROR
     * states.
     */
    protected boolean backgroundRunning;
    /**
     * Becomes true when info code 3 arrives, or code 702 while a pause is queued. Until then
     * pausePlay2 only sets backgroundRunning.
     */
    protected boolean allowPause;
    protected VideoPlayerCallback playerListener;
    private SeekBar progressBar;
    private View bottomGradientView;
    private TextView totalTimeView, playedTimeView;
    private ImageView playStateIcon, fullscreenSwitch;

    /**
     * originalParent and originalParams record where this view sat before fullscreen, so
     * exitFullScreen can put it back at index 0.
     */
    private ViewGroup surfaceContainer, originalParent;
    private FrameLayout.LayoutParams originalParams;

    private ImageView thumbView, muteButton;
    private ImageView fullscreenBackButton, plusButton;
    private TextView muteTipView;
    /**
     * pendingRequest holds a cover load paused when playback started. onPlayRestart begins it
     * again.
     */
    private Request pendingRequest;
    private Target glideTarget;
    private android.view.animation.Animation loadingAnimation;
    private String shareUrl, coverUrl;
    private Context context;
    /**
     * setup2 sets this to 1. When it equals 16, restorePlayback unmutes instead of applying the
     * stored mute choice.
     */
    private int setupState;
    private View layoutRoot;

    /**
     * Both flags are constant true, so whether the mute tip shows depends only on the stored
     * preference.
     */
    private final boolean autoPlayEnabled = true;
    private final boolean muteEnabled = true;
    private boolean reachedEnd;
    /**
     * Preference keys. muteTipKey records whether the one-time mute tip is still due. muteStateKey
     * stores the user's last mute choice, read as muted when absent.
     */
    private String muteTipKey = "need_mute_tip", muteStateKey = "current_mute_state";

    // Views involving radius
    private Path clipPath;
    /**
     * The clip path and rect are created only when the corner dimension resolves to more than 0
     * pixels. While they are null, onLayout and onDraw skip clipping.
     */
    private RectF clipRect;
    private float cornerRadius;
    private float cornerRadiusPx;

    public BannerVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public BannerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    /**
     * Must be called before setup2 and any callback that uses videoItem. The view type is stored
     * as a string, so type 2 becomes "2".
     */
    public void setVideoItem(VeeuVideoItem item) {
        videoItem = item;
        itemViewType = videoItem.getItemViewType() + "";
    }

    /**
     * Pauses only while playing or preparing and after allowPause is set. In any other case, for
     * example preparing before info code 3, it sets backgroundRunning so onPlayerInfo pauses
     * later. It returns at once if already paused. An exception from the media player is swallowed
     * and leaves the UI state unchanged. pausedByUser is cleared so that resumePlay can undo this
     * pause.
     */
    @Override
    public void pausePlay2() {
        if (currentState == STATE_PAUSE) return;
        Logger.info("BannerVideoPlayer", "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", currentState, allowPause);
        if ((currentState == STATE_PLAYING || currentState == STATE_PREPARING) && allowPause) {
            try {
                Logger.debug("BannerVideoPlayer", "truly to pause");
                PlayerManager.getInstance().mediaPlayer.pause();
                setUiWithStateAndScreen(STATE_PAUSE);
                pausedByUser = false;
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (playerListener != null) {
            }
            return;
        }

        backgroundRunning = true;
    }

    /**
     * Resumes only a pause not marked as made by the user. Pauses made by pausePlay2 qualify
     * because it clears that flag.
     */
    @Override
    public void resumePlay() {
        if (!pausedByUser && currentState == STATE_PAUSE) {
            PlayerManager.getInstance().mediaPlayer.start();
            setUiWithStateAndScreen(STATE_PLAYING);
            if (playerListener != null) {
            }
        }
    }

    /**
     * Runs once playback starts showing. It hides the cover and pauses a cover load that is still
     * running, so onPlayRestart can resume it. It also shows the mute tip the first time, turning
     * the preference off so later starts skip it.
     */
    protected void onPlaybackStarted() {
        setThumbVisible(false);
        if (glideTarget != null && glideTarget.getRequest().isRunning()) {
            pendingRequest = glideTarget.getRequest();
            pendingRequest.pause();
        }

        if (autoPlayEnabled && muteEnabled && FeedsPreferences.getInstance().getBoolean(muteTipKey, true)) {
            FeedsPreferences.getInstance().putBoolean(muteTipKey, false);
            muteTipView.setVisibility(VISIBLE);
        }
    }

    /**
     * Code 3 allows pausing. If a pause is queued, the pause runs instead of onPlaybackStarted.
     * Code 702 also runs a queued pause. Other codes are only logged after the superclass handles
     * them.
     */
    @Override
    public void onPlayerInfo(int what, int extra) {
        super.onPlayerInfo(what, extra);
        Logger.debug("BannerVideoPlayer", "onInfo " + what + " " + extra
                + ", mAllowPause=" + allowPause
                + ", mBgRunning=" + backgroundRunning);

        if (what == 3) {
            allowPause = true;
            if (backgroundRunning) {
                pausePlay2();
                return;
            }
            onPlaybackStarted();
        }

        if (what == 702) {
            if (backgroundRunning) {
                allowPause = true;
                pausePlay2();
            }
        }

    }

    /**
     * Showing the cover cancels any queued icon hide and hides the bottom gradient. The mute
     * button is visible exactly when the cover is not.
     */
    protected void setThumbVisible(boolean show) {
        if (show) {
            playStateIcon.removeCallbacks(hideIconRunnable);
            setBottomGradientVisible(false, false, false, false, true);
        }

        muteButton.setVisibility(show ? INVISIBLE : VISIBLE);
        thumbView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public ViewGroup getTextureViewContainer() {
        return surfaceContainer;
    }


    /**
     * Binds the layout's views and listeners. Later methods use these fields without null checks,
     * so each lookup must find its view in the layout returned by getLayoutId.
     */
    @Override
    public void initViews(Context context) {
        super.initViews(context);
        this.context = context;
        layoutRoot = findViewById(R.id.video_layout_root);
        thumbView = (ImageView) findViewById(R.id.thumb);
        muteButton = (ImageView) findViewById(R.id.bottom_mute);
        muteButton.setOnClickListener(this);
        muteTipView = (TextView) findViewById(R.id.bottom_mute_tip);

        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        playedTimeView = (TextView) findViewById(R.id.played_time);

        progressBar = (SeekBar) findViewById(R.id.bottom_progressbar);
        progressBar.setOnSeekBarChangeListener(this);
        playStateIcon = (ImageView) findViewById(R.id.play_state_icon);
        playStateIcon.setOnClickListener(this);
        fullscreenSwitch = (ImageView) findViewById(R.id.fullscreen_switch);
        // Fullscreen toggles when the finger lifts. First the mute icon is refreshed from
        // getMuteState() so it is right in either mode. Returning true consumes every touch on the
        // switch.
        fullscreenSwitch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    muteButton.setImageResource(getMuteState() ? R.drawable.biu_short_video_vol_mute : R.drawable.biu_short_video_vol_noisy);
                    if (SCREEN_FULLSCREEN == currentScreen) {
                        exitFullScreen();
                    } else if (currentScreen == SCREEN_NORMAL) {
                        enterFullScreen();
                    }
                }
                return true;
            }
        });
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        surfaceContainer = (ViewGroup) findViewById(R.id.surface_container);
        fullscreenBackButton = (ImageView) findViewById(R.id.list_player_fullscreen_back);
        fullscreenBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });
        plusButton = (ImageView) findViewById(R.id.biu_banner_plus);

        // A positive corner size turns on setWillNotDraw(false) so onDraw runs. It also allocates
        // the path and rect that onLayout fills and onDraw clips with.
        cornerRadiusPx = getContext().getResources().getDimensionPixelSize(R.dimen.veeu_base_dimen_4dp);
        if (cornerRadiusPx > 0) {
            setWillNotDraw(false);

            clipPath = new Path();
            clipRect = new RectF();
            cornerRadius = cornerRadiusPx;
        }
    }

    /**
     * After each layout, rebuilds the clip as a rounded rectangle covering the whole measured
     * size, with cornerRadius corners.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (clipRect != null && clipPath != null && cornerRadius > 0) {
            clipRect.set(0f, 0f, getMeasuredWidth(), getMeasuredHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    /**
     * Clips to the rounded path before the superclass draws. The draw filter adds anti-aliasing
     * and bitmap filtering to the clipped drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0 && clipPath != null) {
            canvas.clipPath(clipPath);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        super.onDraw(canvas);
    }

    public void resetPlayback() {
        resetProgressBar();
    }

    @Override
    protected void resetProgressBar() {
        super.resetProgressBar();
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
    }

    /**
     * The views are filled only when the superclass setup succeeds. The duration goes into both
     * the total and played time labels. The first cover url loads into the cover view over a solid
     * loading-colour placeholder. Both listener methods return false, so Glide still shows the
     * image or error itself. Glide throws IllegalArgumentException for a load tied to a destroyed
     * activity, and that case is logged and skipped.
     */
    @Override
    public boolean setup2(String fromType, String fromPosition, String url, Object... objects) {
        Logger.debug("BannerVideoPlayer", "setup(url = [%s])", url);
        boolean result = super.setup2(fromType, fromPosition, url, objects);
        if (result) {

            totalTimeView.setText(TimeUtils.formatDuration(videoItem.getPostBean().getDuration()));
            playedTimeView.setText(TimeUtils.formatDuration(videoItem.getPostBean().getDuration()));

            shareUrl = videoItem.getPostBean().getShare_url();
            setupState = 1;
            playedPosition = videoItem.getPlayedPosition();

            coverUrl = videoItem.getPostBean().getCover_img_urls().get(0);
            if (coverUrl != null) {
                int loadingBg = getContext().getResources().getColor(R.color.biu_video_player_loading_bg);
                try {
                    glideTarget = Glide.with(context).load(coverUrl).placeholder(new ColorDrawable(loadingBg)).listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return handleLoadFailed(e, (String) model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            GlideDrawable resource1 = (GlideDrawable) resource;
                            return handleResourceReady(resource1, (String) model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleLoadFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(getThumbView());
                } catch (IllegalArgumentException illegalArgumentException) {
                    Logger.error("BannerVideoPlayer", "activity is Destroyed,You cannot start a load for a destroyed activity");
                }
            }
        }
        return result;
    }

    /**
     * The play icon and mute button are handled here. Every other click goes to the superclass.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_state_icon) {
            clickPlayIcon();
        } else if (id == R.id.bottom_mute) {
            toggleMute();
        } else {
            super.onClick(v);
        }
    }

    private void setFullscreenBackVisible(boolean visible) {
        fullscreenBackButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setPlusVisible(boolean visible) {
        plusButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Moves this view from its parent into the window's decor view. The view is sized height by
     * width and rotated 90 degrees about its centre. On a 1080x1920 display the box is 1920 wide
     * and 1080 tall. Its left margin is (1080-1920)/2 = -420 and its top margin is 420, which puts
     * its centre at (540,960). After rotation it covers the full screen. This needs an Activity
     * context and FrameLayout params on the view. An idle, errored or finished player then gets
     * onBecomeVisible.
     */
    private void enterFullScreen() {
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        currentScreen = SCREEN_FULLSCREEN;
        setFullscreenBackVisible(true);
        ViewGroup decorView = (ViewGroup) ActivityUtils.findActivity(getContext()).getWindow().getDecorView();
        originalParent = (ViewGroup) getParent();
        originalParams = (FrameLayout.LayoutParams) getLayoutParams();
        originalParent.removeView(this);
        WindowManager windowService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowService.getDefaultDisplay().getWidth();
        int height = windowService.getDefaultDisplay().getHeight();
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(height, width);
        if (!isLayoutRtl()) {
            fl.setMargins((width - height) / 2, -(width - height) / 2, 0, 0);
        } else {
            fl.setMargins(0, -(width - height) / 2, (width - height) / 2, 0);
        }
        decorView.addView(this, fl);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_zoom);
        setRotation(90);

        if (currentState == STATE_NORMAL || currentState == STATE_ERROR || currentState == STATE_AUTO_COMPLETE) {
            onBecomeVisible();
        }
    }


    /**
     * Reverses enterFullScreen. It can only run after enterFullScreen has saved the parent and
     * params. A progress above 0.9 sets reachedEnd before the listener is told; for example, 92 of
     * 100 gives 0.92. The plus button is hidden as well.
     */
    private void exitFullScreen() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ViewGroup decorView = (ViewGroup) ActivityUtils.findActivity(getContext()).getWindow().getDecorView();
        decorView.removeView(this);
        originalParent.addView(this, 0, originalParams);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0);
        setFullscreenBackVisible(false);
        setPlusVisible(false);
        currentScreen = SCREEN_NORMAL;

        if (playerListener != null) {
            //当前播放的位置
            double progress = Double.valueOf(getProgress());
            Logger.info("BannerVideoPlayer", "restoreFromFullScreen() progress = [%s]", progress);
            if (progress > 0.9) {
                reachedEnd = true;
            }
            playerListener.onExitFullScreen(videoItem.getAdapterPos(), currentScreen, reachedEnd);
        }
    }

    /**
     * Consumes the back press only in fullscreen, where it returns to the normal layout.
     */
    @Override
    public boolean onBackPressed() {
        if (SCREEN_FULLSCREEN == currentScreen) {
            exitFullScreen();
            return true;
        }

        return false;
    }

    /**
     * Shows the cover again and clears progress before releasing the player.
     */
    @Override
    public void cancelPlay2() {
        Logger.error("BannerVideoPlayer", "cancelPlay() share url = [%s]", shareUrl);
        setThumbVisible(true);
        resetProgressBar();
        if (currentState != STATE_NORMAL) {
        }
        releasePlayer();
    }


    /**
     * Coming from AUTO_COMPLETE, moves to NORMAL first so the start button's click handling sees
     * NORMAL.
     */
    @Override
    public void clickPlayIcon() {
        if (currentState == STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }

        startButton.performClick();
    }

    @Override
    public int getAdapterPosition() {
        return videoItem.getAdapterPos();
    }


    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        if (playerListener != null) {
            playerListener.onVisible(videoItem.getAdapterPos());
        }
    }

    /**
     * Flips the shared player's mute state and saves the new choice, so restorePlayback applies it
     * next time.
     */
    public void toggleMute() {
        if (PlayerManager.getInstance().isMuted()) {
            FeedsPreferences.getInstance().putBoolean(muteStateKey, false);
            muteButton.setImageResource(R.drawable.biu_short_video_vol_noisy);
            PlayerManager.getInstance().unmute();
        } else {
            FeedsPreferences.getInstance().putBoolean(muteStateKey, true);
            muteButton.setImageResource(R.drawable.biu_short_video_vol_mute);
            PlayerManager.getInstance().mute();
        }
    }

    private void stopIconAnimation() {
        loadingAnimation.reset();
        playStateIcon.clearAnimation();
    }

    private void startIconLoading() {
        playStateIcon.setImageResource(R.drawable.biu_icon_loading);
        playStateIcon.startAnimation(loadingAnimation);
    }

    /**
     * When a gesture seek over the surface ends, sets the bar to the seek target as a percentage.
     * A seekTimePosition of 30000 in a 120000 duration gives 25. A duration of 0 is treated as 1.
     * Every event still goes to the superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (seekingByGesture) {
                        int duration = getDuration();
                        int progress = seekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        progressBar.setProgress(progress);
                    }
                    break;
            }
        } else if (id == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * INVISIBLE rather than GONE keeps the gradient's space in the layout.
     */
    private void setBottomGradientVisible(boolean visible, boolean iconPress,
                                          boolean bottomTime, boolean fullscreen, boolean autoComplete) {
        bottomGradientView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * At most one flag may be true, otherwise IllegalArgumentException is thrown. All false means
     * playing with no icon. The icon and total time label share one visibility. Any loading
     * animation stops before the new icon is chosen. The pause icon hides itself after 2000 ms.
     * When nothing is shown, both the icon hide and the mute tip hide are queued 2000 ms ahead.
     */
    @Override
    protected void updatePlayIconState2(boolean loading, boolean readyPlay, boolean showPause,
                                        boolean pause, boolean replay) {
        int count = (loading ? 1 : 0) + (readyPlay ? 1 : 0) + (showPause ? 1 : 0) + (pause ? 1 : 0) +
                (replay ? 1 : 0);
        if (count > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }

        Logger.debug("BannerVideoPlayer", "updatePlayIconState(loading = [%s], readyPlay = [%s], " +
                "showPause = [%s], pause = [%s], replay = [%s])", loading, readyPlay, showPause,
                pause, replay);

        boolean visible = (loading || readyPlay || showPause || pause || replay);
        playStateIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
        totalTimeView.setVisibility(!visible ? INVISIBLE : VISIBLE);

        stopIconAnimation();
        if (visible) {
            if (readyPlay) {//播放前
                playStateIcon.setImageResource(R.drawable.biu_icon_play);

            } else if (loading) {//loading
                startIconLoading();

            } else if (showPause) {//播放中
                setBottomGradientVisible(true, true, true, true, true);
                playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                playStateIcon.removeCallbacks(hideIconRunnable);
                playStateIcon.postDelayed(hideIconRunnable, 2000);

            } else if (pause) {//暂停
                playStateIcon.setImageResource(R.drawable.biu_icon_play);
                playStateIcon.removeCallbacks(hideIconRunnable);
            } else if (replay) {
                playStateIcon.setImageResource(R.drawable.biu_icon_replay);
            }
        } else {
            playStateIcon.postDelayed(hideIconRunnable, 2000);
            muteTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    muteTipView.setVisibility(GONE);
                }
            }, 2000);
        }
    }

    /**
     * Hides the icon only while playing or preparing, so a pause, replay or play icon stays
     * visible. The gradient is hidden every time.
     */
    private Runnable hideIconRunnable = new Runnable() {
        @Override
        public void run() {
            if (playStateIcon.getVisibility() == VISIBLE) {
                if (currentState == STATE_PLAYING || currentState == STATE_PREPARING) {
                    playStateIcon.setVisibility(INVISIBLE);
                }
            }
            setBottomGradientVisible(false, false, false, false, false);
        }
    };

    /**
     * Stores the state first, so the superclass call at the end sees it. NORMAL, AUTO_COMPLETE and
     * ERROR clear the pause bookkeeping. The icons map as follows: NORMAL shows play, PREPARING
     * shows loading, PLAYING shows none, PAUSE shows play, and AUTO_COMPLETE and ERROR show
     * replay. Other states leave the icon unchanged.
     */
    @Override
    public void setUiWithStateAndScreen(int state) {
        currentState = state;
        switch (currentState) {
            case STATE_NORMAL:
                allowPause = false;
                backgroundRunning = false;
                updatePlayIconState2(false, true, false, false, false);
                break;
            case STATE_PREPARING:
                updatePlayIconState2(true, false, false, false, false);
                break;
            case STATE_PLAYING:
                updatePlayIconState2(false, false, false, false, false);
                break;
            case STATE_PAUSE:
                updatePlayIconState2(false, false, false, true, false);
                break;
            case STATE_AUTO_COMPLETE:
                allowPause = false;
                backgroundRunning = false;
                updatePlayIconState2(false, false, false, false, true);
                break;
            case STATE_ERROR:
                allowPause = false;
                backgroundRunning = false;
                updatePlayIconState2(false, false, false, false, true);
                break;
        }
        super.setUiWithStateAndScreen(state);
    }

    /**
     * Tells the listener, then clears progress and applies the stored mute choice (muted by
     * default) unless setupState is 16. After the superclass restore, it seeks once to a positive
     * saved position. An IllegalStateException from the player is printed only in debug builds.
     * The saved position is set to 0 either way.
     */
    @Override
    public void restorePlayback() {
        if (playerListener != null) {
            playerListener.onRestorePlayback(videoItem.getAdapterPos(), currentScreen);
        }
        resetProgressBar();

        if (FeedsPreferences.getInstance().getBoolean(muteStateKey, true) && setupState != 16) {
            muteButton.setImageResource(R.drawable.biu_short_video_vol_mute);
            PlayerManager.getInstance().mute();
        } else {
            muteButton.setImageResource(R.drawable.biu_short_video_vol_noisy);
            PlayerManager.getInstance().unmute();
        }
        super.restorePlayback();
        if (playedPosition > 0) {
            try {
                Logger.warn("BannerVideoPlayer", "mPlayedPosition = [%s]", playedPosition);
                PlayerManager.getInstance().mediaPlayer.seekTo(playedPosition);
            } catch (IllegalStateException e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            } finally {
                playedPosition = 0;
            }
        }
    }

    /**
     * Only logs. Changes on the seek bar do not seek the player here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUserTouch) {
        Logger.warn("BannerVideoPlayer", "onProgressChanged = [%s], fromUser = [%s]",
                playedPosition, fromUserTouch);
    }

    /**
     * Tells the listener and returns to NORMAL unless playback finished. After the superclass
     * restart it clears progress and restarts a cover load paused in onPlaybackStarted. It then
     * shows the cover and forgets the saved position.
     */
    @Override
    public void onPlayRestart() {
        if (playerListener != null) {
            playerListener.onPlayRestart(videoItem.getAdapterPos(), currentScreen);
        }

        if (currentState != STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        super.onPlayRestart();
        resetPlayback();
        if (pendingRequest != null) {
            pendingRequest.begin();
        }
        setThumbVisible(true);
        playedPosition = 0;

    }

    @Override
    public void onPlayStop() {
        if (playerListener != null) {
            playerListener.onPlayStop(videoItem.getAdapterPos(), currentScreen);
        }
        super.onPlayStop();
    }

    @Override
    public void onPlayError(int t, int i1, Exception e) {
        if (playerListener != null) {
            playerListener.onPlayError(videoItem.getAdapterPos(), currentScreen);
        }
        super.onPlayError(t, i1, e);
    }

    /**
     * Saves the viewed position for restorePlayback. Buffered progress above 95 becomes 100, so 97
     * becomes 100. A value of 0 is skipped and never moves the bar back; resets go through
     * resetProgressBar.
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int viewedPosition, int cacheDuration) {
        playedPosition = viewedPosition;
        if (secProgress > 95) secProgress = 100;
        if (progress != 0) progressBar.setProgress(progress);
        if (secProgress != 0) progressBar.setSecondaryProgress(secProgress);
    }


    @Override
    public int getLayoutId() {
        return R.layout.biu_layout_video_player_banner;
    }

    //当前播放进度
    public String getProgress() {
        // Returns the played fraction as text, so 45 of a max of 100 gives "0.45". It returns an
        // empty string when the bar is missing.
        if (progressBar != null) {
            return String.valueOf(progressBar.getProgress() / (double) progressBar.getMax());
        }
        return "";
    }

    /**
     * Optional. Every place that uses the listener checks it for null first.
     */
    public void setPlayerListener(VideoPlayerCallback listener) {
        playerListener = listener;
    }

}
