/*
 * A list-cell video player view built on VideoPlayer that adds a cover thumbnail loaded through
 * Glide, a mute button whose choice is saved in preferences, a progress bar with time texts,
 * controls that hide themselves, a floating remaining-time label and a fullscreen mode. Each
 * player state goes through setUiWithStateAndScreen, which maps it to one updatePlaybackUi call;
 * that call picks the state icon image and schedules the controls to hide. Real pausing waits for
 * the first rendered frame: a pause asked for earlier only sets backgroundPlaying, and onInfo
 * applies it once the frame arrives. Fullscreen takes the view out of its list parent, adds it to
 * the activity's decor view rotated 90 degrees, and exitFullScreen puts it back. The page types
 * RELATED_CHANNEL, RELATED_FOR_YOU and RELATED_PUSH get their own handling: the thumb is removed
 * from and re-added to parentView, they use another placeholder colour, they always play unmuted,
 * and the error container shows on completion in fullscreen.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.daltedex.veeu.FeedsConfigManager;
import com.daltedex.veeu.base.VeeuConstant.FeedsType;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TimeUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class ListVideoPlayer extends VideoPlayer {

    /**
     * Set true by onCompleted and false by prepareToPlay; exitFullScreen passes it to
     * listener.onRestoreScreen.
     */
    protected boolean completed;
    /**
     * Records a pause that arrived before the first frame was rendered, so onInfo can apply it
     * then; resumePlay clears it, as do the NORMAL, AUTO_COMPLETE and ERROR states.
     */
    protected boolean backgroundPlaying;
    /**
     * True once onInfo reports the first rendered frame; pausePlay3 only pauses the media player
     * when this is set, and it is cleared on NORMAL, AUTO_COMPLETE and ERROR so each new playback
     * waits for its own frame.
     */
    protected boolean hasRendered;
    /**
     * The inverse of the config mute flag, read in initViews; it picks the mute tip text and is
     * the default for the saved mute preference in prepareToPlay.
     */
    protected boolean unmuted;

    /**
     * originalParent, decorView and originalLayoutParams are filled in by enterFullScreen and read
     * back by exitFullScreen, so exitFullScreen needs a prior enterFullScreen.
     */
    protected ViewGroup originalParent;

    protected ViewGroup decorView;

    protected ViewGroup surfaceContainer;
    protected ImageView thumbImage;
    protected FrameLayout.LayoutParams originalLayoutParams;

    protected SeekBar progressBar;
    protected TextView playedTimeView;
    protected TextView totalTimeView;
    protected TextView muteTipView;
    protected ImageView muteButton;
    protected View topGradientView;
    protected View shadowView;
    protected View bottomGradientView;
    protected ImageView fullscreenSwitch;
    protected ImageView fullscreenBackButton;
    public ImageView playStateIcon;

    protected View rootLayout;
    protected Animation loadingAnimation;

    /**
     * Preference key holding whether the user muted playback; toggleMute writes it and
     * prepareToPlay reads it for the next video.
     */
    protected String muteStateKey = "current_mute_state";
    protected final boolean autoHideEnabled = true;
    /**
     * While true, updatePlaybackUi keeps the state icon invisible and setProgressAndTime leaves
     * the time text and progress bar alone.
     */
    protected boolean isDragging = false;
    /**
     * Target that Glide loads the cover into; delayHideThumb pauses its request if still running
     * and keeps it in glideRequest, and onVideoStart calls begin() on it again.
     */
    protected Target glideTarget;
    protected String coverUrl;
    protected Request glideRequest;
    private Context context;
    /**
     * Created lazily by setShowTimeTicking(true) and fed on every progress tick.
     */
    private ListVideoPlayer.RemainingTimeLabel timeLabel;
    /**
     * Clicking it retries playback; updatePlaybackUi shows it on completion for the related page
     * types in fullscreen.
     */
    private ViewGroup errorContainer;


    private String tag = getClass().getSimpleName();
    private FrameLayout parentView;

    public ImageView getThumbView() {
        return thumbImage;
    }

    @Override
    public void pausePlay3() {
        // Already paused means nothing to do.
        Logger.debug(tag, "XXXXX_____ plan to pause");
        if (currentState == STATE_PAUSE) return;
        Logger.info(this.getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mHasRender =[%s]",
                currentState, hasRendered);
        // The media player is only paused when playing or preparing and a frame has been drawn; in
        // any other case the request is kept in backgroundPlaying and onInfo calls this method
        // again after the first frame.
        if ((currentState == STATE_PLAYING || currentState == STATE_PREPARING) && hasRendered) {
            try {
                Logger.debug(tag, "XXXXX_____ truly to pause");
                mediaplayer.getInstance().mediaPlayer.pause();
                setUiWithStateAndScreen(STATE_PAUSE);
                // Cleared so that a later resumePlay, which checks pauseLocked, is not blocked.
                pauseLocked = false;
                super.pausePlay3();
            } catch (Exception e) {
                if (Logger.enabled) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            Logger.debug(tag, "XXXXX_____ run into background!");
            backgroundPlaying = true;

        }
    }


    @Override
    public void resumePlay() {
        // Dropping the pending background pause first stops a late first frame from pausing the
        // video after the resume.
        backgroundPlaying = false;
        Logger.debug(tag, "XXXXX_____ resume play");
        if (!pauseLocked) {
            // Only a paused player is restarted; in any other state the call just clears the
            // pending pause.
            if (currentState == STATE_PAUSE) {
                mediaplayer.getInstance().mediaPlayer.start();
                setUiWithStateAndScreen(STATE_PLAYING);
                super.resumePlay();
            }
        }
    }


    public ListVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected String muteTipKey = "need_mute_tip";

    /**
     * Runs 100 ms later and gives up unless the player is still playing or buffering, so a pause
     * or stop in between keeps the thumb. For the related page types the thumb is also taken out
     * of parentView; onVideoStart and the paused state add it back at child index 1.
     */
    protected void delayHideThumb() {
        postDelayed(new Runnable() {
            @Override
            public void run() {

                if (currentState != STATE_PLAYING && currentState != STATE_PLAYING_BUFFERING_START) {
                    return;
                }
                Logger.debug(tag, "delayHideThumb");
                if (feedsItem.getPageType() == FeedsType.RELATED_CHANNEL
                        || feedsItem.getPageType() == FeedsType.RELATED_FOR_YOU
                        || feedsItem.getPageType() == FeedsType.RELATED_PUSH) {
                    parentView.removeView(thumbImage);
                }
                setThumbVisible(false);
                // Stops the cover request if it is still loading, since the thumb is now hidden;
                // onVideoStart restarts it.
                if (glideTarget != null && glideTarget.getRequest().isRunning()) {
                    glideRequest = glideTarget.getRequest();
                    glideRequest.pause();
                }

                // The mute tip is shown only once: the flag defaults to true and is written false
                // on first display.
                if (FeedsPreferences.getInstance().getBoolean(muteTipKey, true)) {
                    FeedsPreferences.getInstance().putBoolean(muteTipKey, false);
                    muteTipView.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    /**
     * true creates the label once inside parentView, where it stays GONE until showLabel; false
     * hides an existing label, as 8 is View.GONE.
     */
    public void setShowTimeTicking(boolean show) {
        if (show) {
            if (this.timeLabel == null) {
                this.timeLabel = new ListVideoPlayer.RemainingTimeLabel(parentView);
            }
        } else if (this.timeLabel != null) {
            this.timeLabel.setLabelVisibility(8);
        }

    }

    @Override
    protected void resetBackground() {
        super.resetBackground();
        // The black background is applied after the parent reset so it takes precedence.
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug(tag, "onInfo " + what + " " + extra
                + ", mHasRender=" + hasRendered + ", mBgRunning=" + backgroundPlaying);
        // 3: the first video frame has been rendered
        if (what == 3) {
            Logger.debug(tag, "XXXXX_____ render once");
            delayHideThumb();
            // hasRendered must be true before pausePlay3 runs below; otherwise that call would
            // only set backgroundPlaying again.
            hasRendered = true;
            if (timeLabel != null) {
                timeLabel.showLabel();
            }
            // Applies a pause that arrived while the first frame was still pending.
            if (backgroundPlaying) {
                pausePlay3();
            }
        }
    }

    /**
     * Showing the thumb cancels the pending auto-hide and hides the time texts, progress bar and
     * fullscreen switch; the mute button is always shown exactly when the thumb is hidden.
     */
    protected void setThumbVisible(boolean visibility) {
        if (visibility) {
            playStateIcon.removeCallbacks(hideControlsRunnable);
            setControlsVisibility(false, false, false, false, true);
        }
        muteButton.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
        Logger.debug(tag, hashCode() + " thumb " + visibility);
        thumbImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    @Override
    public ViewGroup getTextureViewContainer() {
        return surfaceContainer;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);

        this.context = context;
        // The mute tip text is chosen from this flag a few lines below.
        unmuted = !FeedsConfigManager.getConfig().isMute();
        parentView = findViewById(R.id.player_parent_view);
        rootLayout = findViewById(R.id.video_layout_root);
        thumbImage = findViewById(R.id.thumb);
        muteButton = findViewById(R.id.bottom_mute);
        muteButton.setOnClickListener(this);
        muteTipView = findViewById(R.id.bottom_mute_tip);
        muteTipView.setText((unmuted) ? R.string.biu_vol_on_tips
                : R.string.biu_vol_off_tips);
        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);
        totalTimeView = findViewById(R.id.total_time);
        playedTimeView = findViewById(R.id.played_time);
        progressBar = findViewById(R.id.bottom_progressbar);
        progressBar.setOnSeekBarChangeListener(this);
        playStateIcon = findViewById(R.id.play_state_icon);
        playStateIcon.setOnClickListener(this);
        fullscreenSwitch = findViewById(R.id.fullscreen_switch);
        // The touch listener consumes every event and acts only on ACTION_UP. It refreshes the
        // mute icon from the current mute state and then toggles between normal and fullscreen.
        fullscreenSwitch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                muteButton.setImageResource(getMuteState() ? R.drawable.biu_short_video_vol_mute
                        : R.drawable.biu_short_video_vol_noisy);
                if (SCREEN_FULLSCREEN == screenMode) {
                    exitFullScreen();
                } else if (screenMode == SCREEN_NORMAL) {
                    enterFullScreen();
                }
            }
            return true;

        });
        // Shared spin animation that showLoading starts and resetLoadingAnimation stops on the
        // state icon.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);
        surfaceContainer = findViewById(R.id.surface_container);
        fullscreenBackButton = findViewById(R.id.list_player_fullscreen_back);
        fullscreenBackButton.setOnClickListener(this);
        errorContainer = findViewById(R.id.veeu_fullscreen_immersion_error_container);
        errorContainer.setOnClickListener(this);
    }

    public void refreshUi() {
        resetProgress();
    }

    @Override
    protected void resetProgress() {
        super.resetProgress();
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        setShowTimeTicking(false);

    }

    @Override
    public boolean setupCover(String url, String title, String shareUrl, Object... objects) {
        if (!super.setupCover(url, title, shareUrl, objects)) {
            return false;
        }
        List mCoverImgUrls = feedsItem.getPostBean().getCover_img_urls();
        if (mCoverImgUrls != null && mCoverImgUrls.size() > 0) {
            coverUrl = (String) mCoverImgUrls.get(0);
        }

        if (coverUrl != null) {
            // Despite its name this holds a colour value, not a resource id; it becomes a
            // ColorDrawable placeholder.
            int placeHolderId = getContext().getResources().getColor(R.color.biu_video_player_loading_bg);
            if (feedsItem.getPageType() == FeedsType.RELATED_CHANNEL
                    || feedsItem.getPageType() == FeedsType.RELATED_FOR_YOU
                    || feedsItem.getPageType() == FeedsType.RELATED_PUSH) {
                placeHolderId = getContext().getResources().getColor(R.color.biu_immersion_video_item_bg);
            }
            if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
                return false;
            }
            if (!TimeUtils.hasMark("pic_load")) {
                TimeUtils.markStart("pic_load" + url);
            }
            // Both listener methods return false, so Glide still puts the image into the thumb
            // view itself.
            glideTarget = Glide.with(context)
                    .load(coverUrl)
                    .placeholder(new ColorDrawable(placeHolderId))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return failed(e, (String) model, (Target<GlideDrawable>) target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return loaded((GlideDrawable) resource, (String) model, (Target<GlideDrawable>) target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean failed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        public boolean loaded(GlideDrawable resource, String model
                                , Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Reports the thumbnail load time to monitoring, and only when a
                            // positive duration was measured for this url's mark.
                            long loadDuration = TimeUtils.elapsedSince("pic_load" + url);
                            if (loadDuration > 0) {
                                MonitorAssist.logRecordStartTime(loadDuration, "thumbnail_load_time", url, "");
                            }
                            return false;
                        }
                    })
                    .into(getThumbView());
        }

        // Sets the icon for a fresh cover: replay for an item already played to the end, otherwise
        // the idle play icon.
        if (feedsItem.isComplete()) {
            updatePlaybackUi(false, false, false, false, true);
        } else {
            updatePlaybackUi(false, true, false, false, false);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both views get a tag of the form label#tagId#state before dispatch, which the monitoring
        // calls below send along.
        startButton.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_start_tv), tagId, String.valueOf(currentState)));
        playStateIcon.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_state_icon_iv), tagId, String.valueOf(currentState)));
        if (i == R.id.play_state_icon) {
            MonitorAssist.logManualClick(ActivityUtils.getActivity(v), v.getTag(), System.currentTimeMillis());
            onPlayClick();
        } else if (v.getId() == R.id.bottom_mute) {
            // onMuteButtonClick must run before toggleMute because it reads the current mute state
            // to decide whether to report a mute or an unmute.
            onMuteButtonClick();
            toggleMute();

        } else if (i == R.id.list_player_fullscreen_back) {
            exitFullScreen();

        } else if (i == R.id.list_player_fullscreen_share) {

            // Fullscreen is left only when the share call reports true.
            if (FeedsShareUtil.shareBeanDefault((Activity) getContext(), feedsItem.getPostBean(), null) == true) {
                exitFullScreen();
            }


        } else if (i == R.id.veeu_fullscreen_immersion_error_container) {
            // Restarts playback through the play path and then tells the controller it was a
            // retry.
            onPlayClick();
            controller.onErrorRetry();

        } else {
            if (i == R.id.start) {
                MonitorAssist.logVideoClick(ActivityUtils.getActivity(v), v.getTag(), System.currentTimeMillis());
            }
            super.onClick(v);
        }
    }

    @Override
    public void onPlayClick() {
        // After completion the state goes back to NORMAL and the controller is told of a replay
        // before the start button is clicked, which super.onClick handles.
        if (currentState == STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
            controller.onReplay();
        }
        startButton.performClick();
    }


    @Override
    public int getAdapterPosition() {
        return feedsItem.getAdapterPos();
    }

    private void setFullscreenBackVisible(boolean visible) {
        fullscreenBackButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Needs an Activity context for the window flag cast. The view must leave its list parent
     * before being added to the decor view, because a view can have only one parent.
     */
    protected void enterFullScreen() {
        if (listener != null) {
            listener.onPreFullscreen();
        }
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        screenMode = SCREEN_FULLSCREEN;
        setFullscreenBackVisible(true);
        decorView = (ViewGroup) ActivityUtils.getActivity(getContext()).getWindow().getDecorView();
        originalParent = (ViewGroup) getParent();
        originalLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        originalParent.removeView(this);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int w = manager.getDefaultDisplay().getWidth();
        int h = manager.getDefaultDisplay().getHeight();
        // Width and height are swapped and the view is rotated 90 degrees about its centre. For a
        // 1080x2160 display the params are 2160x1080 and (w-h)/2 is -540, giving left -540 and top
        // 540; the box spans x -540..1620, y 540..1620, and after rotation it covers 0..1080 by
        // 0..2160.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(h, w);

        if (!isRightAligned()) {
            layoutParams.setMargins(((w - h) / 2), -((w - h) / 2), 0, 0);
        } else {
            layoutParams.setMargins(0, -((w - h) / 2), ((w - h) / 2), 0);
        }
        decorView.addView(this, layoutParams);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_zoom);
        setRotation(90.0F);
        // Idle, error and completed states hide the error view on entry.
        if (currentState == STATE_NORMAL || currentState == STATE_ERROR || currentState == STATE_AUTO_COMPLETE) {
            hideErrorView();
        }
        if (currentState == STATE_PLAYING) {
            // When already playing, the controls are hidden at once instead of after the usual 4 s
            // delay.
            post(hideControlsRunnable);
        }

        FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        // The state icon wraps its content in fullscreen; exitFullScreen sets it back to 80 dp.
        currentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        currentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        playStateIcon.setLayoutParams(currentParams);
        controller.onEnterFullScreen();
    }

    protected void exitFullScreen() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        // Puts the view back at index 0 of its old parent with the saved layout params, then
        // clears the rotation.
        decorView.removeView(this);
        originalParent.addView(this, 0, originalLayoutParams);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0.0F);
        setFullscreenBackVisible(false);
        screenMode = SCREEN_NORMAL;

        if (listener != null) {
            // The progress fraction is computed only for the log line.
            double progress = Double.valueOf(getProgress());
            Logger.info(this.getClass().getSimpleName(), "restoreFromFullScreen() progress = [%s]", progress);
            // Tells the listener the adapter position, the new normal mode and whether playback
            // had completed.
            listener.onRestoreScreen(feedsItem.getAdapterPos(), screenMode, completed);
        }

        FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        currentParams.width = DisplayUtils.dpToPx(80);
        currentParams.height = DisplayUtils.dpToPx(80);
        playStateIcon.setLayoutParams(currentParams);
        errorContainer.setVisibility(View.GONE);
        controller.onExitFullScreen();
    }


    /**
     * 全屏时退出全屏
     * 返回true说明自己处理了
     * 返回false说明是正常的返回按键
     */
    @Override
    public boolean onBackPress() {
        // Back in fullscreen only leaves fullscreen and consumes the key; otherwise the controller
        // gets the list position and last progress, playback is cancelled, and false lets the
        // normal back handling run.
        Logger.debug(tag, "backPress(mCurrentScreen = [%s])", screenMode);
        int progress = this.progress;
        if (SCREEN_FULLSCREEN == screenMode) {
            exitFullScreen();
            return true;
        }
        controller.onClose(listPosition, progress);
        cancelPlay3();
        return false;
    }

    @Override
    public void cancelPlay3() {
        Logger.warn(this.getClass().getSimpleName(), "cancelPlay() share url = [%s]", feedsItem.getPostBean().getShare_url());
        // The thumb is shown and the progress cleared before the player resources are released.
        setThumbVisible(true);
        resetProgress();
        releaseAll();
    }

    @Override
    public void hideErrorView() {
        errorContainer.setVisibility(View.GONE);
        super.hideErrorView();
    }

    public void toggleMute() {
        // The new mute state is written to preferences before the player changes, so the next
        // prepareToPlay starts with it.
        if (!mediaplayer.getInstance().isMuted()) {
            FeedsPreferences.getInstance().putBoolean(muteStateKey, true);
            muteButton.setImageResource(R.drawable.biu_short_video_vol_mute);
            mediaplayer.getInstance().mute();
        } else {
            FeedsPreferences.getInstance().putBoolean(muteStateKey, false);
            muteButton.setImageResource(R.drawable.biu_short_video_vol_noisy);
            mediaplayer.getInstance().unmute();

        }

    }

    /**
     * Reports a mute when the player is currently unmuted and an unmute otherwise.
     */
    public void onMuteButtonClick() {
        if (!mediaplayer.getInstance().isMuted()) {
            controller.onMuteClick();

        } else {
            controller.onUnmuteClick();
        }
    }

    private void resetLoadingAnimation() {
        // Stops any running spin before the icon image changes.
        loadingAnimation.reset();
        playStateIcon.clearAnimation();
    }

    private void showLoading() {
        // The loading image and its spinning animation are set together.
        playStateIcon.setImageResource(R.drawable.veeu_loading_white);
        playStateIcon.startAnimation(loadingAnimation);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (i == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (seeking) {
                        int duration = getDuration();
                        // On lifting a finger after a seek gesture, the bar jumps to the seek
                        // target as a percent; a zero duration is treated as 1 to avoid dividing
                        // by zero. For example seekPosition 30000 of duration 120000 gives 25.
                        int progress = seekPosition * 100 / (duration == 0 ? 1 : duration);
                        progressBar.setProgress(progress);
                    }
                    break;
            }
            return super.onTouch(v, event);
        } else if (i == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return super.onTouch(v, event);
    }


    /**
     * Posted 4 s after the playing UI shows. The state icon and the gradients are hidden only
     * while playing or preparing with the icon visible, but the bottom gradient and the time,
     * progress and switch controls are hidden every time it runs.
     */
    protected Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (playStateIcon.getVisibility() == View.VISIBLE
                    && (currentState == STATE_PLAYING || currentState == STATE_PREPARING)) {
                playStateIcon.setVisibility(INVISIBLE);
                if (topGradientView != null && topGradientView.isShown()) {
                    topGradientView.setVisibility(View.GONE);
                }
                if (shadowView != null && shadowView.isShown()) {
                    shadowView.setVisibility(View.GONE);
                }
            }
            bottomGradientView.setVisibility(View.GONE);
            setControlsVisibility(false, false, false, false, false);

        }
    };

    private void setControlsVisibility(boolean playStateIcon, boolean playedTime, boolean totalTime, boolean progressBar, boolean fullscreenSwitcher) {
        // Hidden controls become INVISIBLE, not GONE, so the layout keeps their space.
        this.playedTimeView.setVisibility(playedTime ? View.VISIBLE : View.INVISIBLE);
        this.totalTimeView.setVisibility(totalTime ? View.VISIBLE : View.INVISIBLE);
        this.progressBar.setVisibility(progressBar ? View.VISIBLE : View.INVISIBLE);
        // The fullscreen switch and, in fullscreen, the back button follow the progress bar flag.
        this.fullscreenSwitch.setVisibility(progressBar ? View.VISIBLE : View.INVISIBLE);
        if (screenMode == SCREEN_FULLSCREEN) {
            setFullscreenBackVisible(progressBar);
        }
    }

    @Override
    protected void updatePlaybackUi(boolean loading, boolean idle, boolean playing, boolean paused, boolean completed) {
        // At most one flag may be true; all false means playing with no icon, and it takes the
        // last branch below.
        int flags = 0;
        if (loading) flags++;
        if (idle) flags++;
        if (playing) flags++;
        if (paused) flags++;
        if (completed) flags++;
        if (flags > 1) throw new IllegalArgumentException("At most 1 true.");

        boolean stateIconVisibility = loading || idle || playing || paused || completed;
        playStateIcon.setVisibility(stateIconVisibility && !isDragging ? VISIBLE : View.INVISIBLE);

        // Any spinning loader is stopped first so a later state never shows a stale animation.
        resetLoadingAnimation();
        if (stateIconVisibility) {
            // The related page types skip the plain play icon here. An idle call for them matches
            // none of the branches below, so the icon stays visible with its previous image.
            if (idle && feedsItem.getPageType() != FeedsType.RELATED_CHANNEL
                    && feedsItem.getPageType() != FeedsType.RELATED_FOR_YOU
                    && feedsItem.getPageType() != FeedsType.RELATED_PUSH) {
                playStateIcon.setImageResource(R.drawable.biu_icon_play);
            } else {
                if (loading) {
                    showLoading();
                } else if (playing) {
                    setControlsVisibility(true, true, true, true, true);
                    playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                    // Removing before posting keeps only one hide pending, so the controls stay up
                    // a full 4 s after the latest change.
                    playStateIcon.removeCallbacks(hideControlsRunnable);
                    playStateIcon.postDelayed(hideControlsRunnable, 4000);
                } else if (paused) {
                    if ((feedsItem.getPageType() == FeedsType.RELATED_CHANNEL
                            || feedsItem.getPageType() == FeedsType.RELATED_FOR_YOU
                            || feedsItem.getPageType() == FeedsType.RELATED_PUSH) &&
                            parentView.getChildAt(1).getId() != R.id.thumb) {
                        parentView.addView(this.thumbImage, 1);
                    }
                    playStateIcon.setImageResource(R.drawable.biu_icon_play);

                    // A paused player keeps its controls up, so the pending auto-hide is
                    // cancelled.
                    playStateIcon.removeCallbacks(hideControlsRunnable);
                } else if (completed) {
                    playStateIcon.setImageResource(R.drawable.biu_icon_replay);

                    // For the related page types in fullscreen, completion shows the error
                    // container, whose click replays.
                    if ((feedsItem.getPageType() == FeedsType.RELATED_CHANNEL
                            || feedsItem.getPageType() == FeedsType.RELATED_FOR_YOU
                            || feedsItem.getPageType() == FeedsType.RELATED_PUSH) && screenMode == SCREEN_FULLSCREEN)
                        errorContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Reached for the playing state: the thumb is hidden again if a frame has already been
            // drawn, the controls hide after 4 s and the mute tip after 2 s.
            if (hasRendered) {
                delayHideThumb();
            }
            playStateIcon.postDelayed(hideControlsRunnable, 4000);
            muteTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    muteTipView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    @Override
    public void setUiWithStateAndScreen(int state) {
        Logger.debug(tag, hashCode() + " state " + currentState + " -> " + state);
        // currentState is set before the UI update because delayHideThumb and hideControlsRunnable
        // read it.
        currentState = state;
        switch (currentState) {
            case STATE_NORMAL:
                // NORMAL, AUTO_COMPLETE and ERROR clear the render and pending-pause flags, so the
                // next playback again waits for its first frame.
                hasRendered = false;
                backgroundPlaying = false;
                updatePlaybackUi(false, true, false, false, false);
                break;
            case STATE_PREPARING:
                updatePlaybackUi(true, false, false, false, false);
                break;
            case STATE_PLAYING:
                updatePlaybackUi(false, false, false, false, false);
                break;
            case STATE_PAUSE:
                updatePlaybackUi(false, false, false, true, false);
                break;
            case STATE_AUTO_COMPLETE:
                hasRendered = false;
                backgroundPlaying = false;
                updatePlaybackUi(false, false, false, false, true);
                break;
            // An error shows the same replay UI as completion.
            case STATE_ERROR:
                hasRendered = false;
                backgroundPlaying = false;
                updatePlaybackUi(false, false, false, false, true);
                break;
        }
        super.setUiWithStateAndScreen(state);
    }

    @Override
    public void prepareToPlay() {

        // Loads the saved mute choice, defaulting to the config value; the related page types
        // always play unmuted and show the loud icon.
        completed = false;
        totalTimeView.setText(TimeUtils.formatTime(getDuration()));
        resetProgress();
        if (FeedsPreferences.getInstance().getBoolean(muteStateKey, !unmuted) &&
                (feedsItem.getPageType() != FeedsType.RELATED_CHANNEL
                        && feedsItem.getPageType() != FeedsType.RELATED_FOR_YOU
                        && feedsItem.getPageType() != FeedsType.RELATED_PUSH)) {
            muteButton.setImageResource(R.drawable.biu_short_video_vol_mute);

            mediaplayer.getInstance().mute();

        } else {
            muteButton.setImageResource(R.drawable.biu_short_video_vol_noisy);

            mediaplayer.getInstance().unmute();
        }

        super.prepareToPlay();
        Logger.debug(tag, "prepare play pos:" + feedsItem.getAdapterPos());


        // Resumes from the position saved by setProgressAndTime. setPlayPosition runs in finally,
        // so it happens even when seekTo throws IllegalStateException.
        if (feedsItem.getPlayedPosition() > 0) {
            try {
                Logger.debug(tag, "mPlayedPosition = " + feedsItem.getPlayedPosition());
                mediaplayer.getInstance().mediaPlayer.seekTo(feedsItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (Logger.enabled) {
                    ThrowableExtension.printStackTrace(e);
                }
            } finally {
                setPlayPosition();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        // The theme attribute resolves to a colour resource id, which is then turned into a colour
        // for the background.
        int defaultPlaceHolderID = ActivityUtils.resolveThemeAttr(getContext(), R.attr.veeu_feedslist_item_placeholder);
        rootLayout.setBackgroundColor(getContext().getResources().getColor(defaultPlaceHolderID));

        // For the related page types the thumb is put back at child index 1 if delayHideThumb had
        // removed it.
        if ((feedsItem.getPageType() == FeedsType.RELATED_CHANNEL
                || feedsItem.getPageType() == FeedsType.RELATED_FOR_YOU
                || feedsItem.getPageType() == FeedsType.RELATED_PUSH) &&
                parentView.getChildAt(1).getId() != R.id.thumb) {
            parentView.addView(this.thumbImage, 1);
        }
        // A completed item keeps its replay UI; any other state is reset to NORMAL.
        if (currentState != STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        refreshUi();
        // Restarts a cover request that delayHideThumb paused, then shows the thumb over the video
        // area.
        if (glideRequest != null)
            glideRequest.begin();
        setThumbVisible(true);
        setPlayPosition();
    }

    @Override
    public void onCompleted() {
        // Read later by exitFullScreen when it notifies the listener.
        completed = true;
        super.onCompleted();
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        super.onError(what, extra, e);
    }


    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        this.progress = progress;
        // The played position is saved on every tick so that prepareToPlay can seek back to it.
        feedsItem.setPlayedPosition(currentTime);
        if (!isDragging) {
            playedTimeView.setText(TimeUtils.formatTime(currentTime));
            // Zero values are not applied, so a tick reporting 0 never pulls a bar back to empty.
            if (progress != 0) {
                progressBar.setProgress(progress);
            }
            if (secProgress != 0) {
                progressBar.setSecondaryProgress(secProgress);
            }
        }
        // The remaining-time label is updated even while dragging.
        if (this.timeLabel != null) {
            this.timeLabel.updateRemaining(currentTime, totalTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.biu_layout_video_player_list2;
    }

    /**
     * White 12 sp text on a rounded background in the top-left corner of parentView, 8 dp in from
     * each edge. Gravity 17 is CENTER, 51 is TOP|LEFT and -2 is WRAP_CONTENT.
     */
    private class RemainingTimeLabel {
        private TextView labelView;
        private boolean visibleFlag;

        public RemainingTimeLabel(ViewGroup parent) {
            this.labelView = new TextView(parent.getContext());
            this.labelView.setGravity(17);
            this.labelView.setTextColor(Color.parseColor("#ffffffff"));
            this.labelView.setTextSize(12.0F);
            this.labelView.setVisibility(View.GONE);
            int hPadding = DisplayUtils.dpToPx(8f);
            int vPadding = DisplayUtils.dpToPx(1f);
            labelView.setPadding(hPadding, vPadding, hPadding, vPadding);
            this.labelView.setBackgroundResource(R.drawable.left_top_time_in_list_player);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 51;
            layoutParams.setMargins(DisplayUtils.dpToPx(8f), DisplayUtils.dpToPx(8f), 0, 0);
            parent.addView(this.labelView, layoutParams);

        }

        /**
         * Text changes only while the label is visible and time remains, for example 60000 total
         * and 45000 current shows 15000 formatted. Otherwise it turns GONE and stays so until
         * showLabel.
         */
        public void updateRemaining(int currentTime, int totalTime) {
            if (this.labelView != null) {
                if (this.visibleFlag) {
                    this.visibleFlag = false;
                }

                int remainingTime = totalTime - currentTime;
                if (this.labelView.getVisibility() == View.VISIBLE && remainingTime > 0) {
                    this.labelView.setText(TimeUtils.formatTime(remainingTime));
                } else {
                    this.labelView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Called from onInfo when the first frame renders.
         */
        public void showLabel() {
            this.visibleFlag = true;
            if (this.labelView != null) {
                this.labelView.setVisibility(View.VISIBLE);
            }
        }

        public void setLabelVisibility(int visibility) {
            if (this.labelView != null) {
                this.labelView.setVisibility(visibility);
            }
        }
    }


    public String getProgress() {
        // Returns the bar's position as a fraction string, for example progress 25 of max 100
        // gives "0.25", or an empty string if the bar was never bound.
        return progressBar != null ? String.valueOf((double) progressBar.getProgress() / (double) progressBar.getMax()) : "";
    }

    public int getCurrentStatus() {
        return currentState;
    }
}
