/*
 * A video player view that extends the base player with a cover image, a bottom progress bar,
 * replay, next and error panels, and a control overlay that hides itself after a delay. It can
 * also move into the activity's decor view, rotated 90 degrees, as a fullscreen mode. Playback
 * states arrive through setUiWithStateAndScreen, which updates the allowPause and inBackground
 * flags and passes one flag to updateStateUi to choose the icons. A pause requested before the
 * first frame renders is recorded in inBackground and replayed from onInfo. In fullscreen, a
 * gesture detector calls onGestureStart and then the brightness, volume or seek callbacks; these
 * change window brightness, the music stream volume, or a seek target that the surface touch
 * listener applies when the finger lifts.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.widget.VideoRatingPopup;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TimeUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

/**
 * Implements GestureCallback so the VideoGestureListener created in init can report scroll
 * gestures back to this view.
 */
public class ImmersiveVideoPlayer extends VideoPlayer implements GestureCallback {
    /**
     * The parent captured by enterFullScreen, so exitFullScreen can add the view back at index 0
     * with originalLayoutParams.
     */
    protected ViewGroup parentContainer;
    /**
     * Returned by getTextureViewContainer as the host for the video surface; it also gets the tap
     * and swipe touch listener in setupTouchListener.
     */
    protected ViewGroup surfaceContainer;

    protected String coverUrl;
    /**
     * The target returned by Glide's into() for the cover; delayHideThumb reads its current
     * request.
     */
    protected Target glideTarget;
    /**
     * Set only when delayHideThumb pauses a cover load that is still running; onCompletion calls
     * begin() on it so the cover load resumes.
     */
    protected Request glideRequest;
    private String LOG_TAG = "ImmersiveVideoPlayer";

    protected ViewGroup errorContainer;
    protected View rootView;
    protected TextView totalTimeView;
    protected TextView playedTimeView;
    protected SeekBar bottomSeekBar;
    public ImageView playStateIcon;
    protected ImageView thumbView;
    protected ImageView fullscreenBackView;
    protected ImageView fullscreenSwitch;

    protected View progressView;
    protected View replayView;

    protected ImageView immersivePlayStateIcon;
    protected View playStateIconContainer;
    protected View bottomGradientView;
    protected TextView replayTextView;
    private TextView nextTextView;
    /**
     * Set to true by onAutoCompletion and back to false by onPrepared; exitFullScreen passes it to
     * the listener.
     */
    protected boolean autoCompleted;
    /**
     * The last progress percent received by setProgressAndTime; handleBackPress reports it.
     */
    protected int progressValue;
    /**
     * True while a fullscreen horizontal drag is moving the seek target. While set, playback
     * progress ticks do not touch the bar or time text, and updateStateUi keeps the play icon
     * invisible. The surface listener clears it when the finger lifts.
     */
    protected boolean seeking = false;

    protected Animation loadingAnimation;

    /**
     * Records a pause request that could not run yet. onInfo pauses once the first frame renders
     * if this is still set. resumePlay and the NORMAL, AUTO_COMPLETE and ERROR states clear it.
     */
    protected boolean inBackground;

    /**
     * 是否允许暂停：开始渲染或进入播放、暂停状态后为true，
     * 重置、播放完成或出错后为false
     */
    protected boolean allowPause;

    /**
     * The position that onSeekGesture computes, in the same units as getDuration, and that
     * seekToGesturePosition applies.
     */
    private int seekTargetPosition = 0;
    /**
     * The played position captured in onGestureStart; seek drags add to it.
     */
    private int seekStartPosition = 0;

    // 获取最大音量值
    private int maxVolume = 0;
    /**
     * Divisor that turns brightness in 0..1 into a percent; with 1, a brightness of 0.5 becomes
     * 50.
     */
    private int maxBrightnessScale = 1;
    private AudioManager audioManager;
    /**
     * The music volume captured at gesture start; volume drags add steps to it.
     */
    private int startVolume = 0;
    /**
     * The window brightness captured at gesture start, in 0..1; brightness drags add a fraction to
     * it.
     */
    private float startBrightness = 1f;
    private float touchDownX;
    private float touchDownY;
    /**
     * Horizontal distance in pixels between finger down and up. At or below this, the touch counts
     * as a tap that toggles the controls; above it, the touch may become a seek.
     */
    private float touchSlop = 16.0f;
    /**
     * Set by the brightness and volume gestures and reset in onGestureStart. When set, lifting the
     * finger does not apply a seek.
     */
    private boolean gestureInProgress;
    /**
     * Taken from the Activity context in init. Brightness changes and the fullscreen flag are
     * applied to this window.
     */
    private Window window;
    private WindowManager.LayoutParams windowLayoutParams;
    private WindowManager.LayoutParams savedLayoutParams;
    /**
     * Window brightness captured on entering fullscreen; exitFullScreen writes it back.
     */
    private float savedBrightness;
    /**
     * The last percent shown by onSeekGesture. Starting at -1 makes the first computed percent
     * differ from it, so it gets displayed. It is also compared with the new percent to choose the
     * forward or back icon.
     */
    private int lastProgress = -1;
    private VideoGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private ProgressBar volumeProgress;
    private ProgressBar brightnessProgress;
    private View volumeView;
    private View brightnessView;
    protected View fullScreenStateBg;
    protected View fullScreenProgressText;
    protected TextView fullScreenTotalTime;
    protected TextView fullScreenPlayedTime;

    /**
     * Kept so Glide and the Activity casts in the fullscreen code use the context given here; init
     * overwrites it with its own argument.
     */
    private Context context;

    public ImmersiveVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public ImmersiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public ImageView getThumbView() {
        return thumbView;
    }

    @Override
    public void pausePlay5() {
        Logger.debug(LOG_TAG, "XXXXX_____ plan to pause");
        // An already paused player returns early, which leaves inBackground unchanged.
        if (currentState == STATE_PAUSE) {
            return;
        }
        Logger.info(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", currentState, allowPause);
        if ((currentState == STATE_PLAYING || currentState == STATE_PREPARING) && allowPause) {
            try {
                Logger.debug(LOG_TAG, "XXXXX_____ truly to pause");
                PlayerManager.getInstance().mediaPlayer.pause();
                setUiWithStateAndScreen(STATE_PAUSE);
                // Clears the block so a later resumePlay can restart playback.
                resumeBlocked = false;
                super.pausePlay5();
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            Logger.debug(LOG_TAG, "XXXXX_____ run into background!");
            // While preparing without a rendered frame, or in any other state, the pause is
            // deferred; onInfo replays it when rendering starts.
            inBackground = true;
        }
    }

    @Override
    public void resumePlay() {
        // Clearing the flag first drops any deferred pause, even when no resume happens below.
        inBackground = false;
        Logger.debug(LOG_TAG, "XXXXX_____ resume play");

        // Only a paused player that is not blocked is restarted. From any other state this call
        // only clears inBackground.
        if (!resumeBlocked && currentState == STATE_PAUSE) {
            PlayerManager.getInstance().mediaPlayer.start();
            setUiWithStateAndScreen(STATE_PLAYING);
            super.resumePlay();
        }
    }

    // 延迟隐藏封面，并暂停仍在加载的封面请求
    protected void delayHideThumb() {
        // The state is checked when the 100 ms delay ends, not when posted. If playback has left
        // PLAYING or buffering by then, the cover stays visible.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_PLAYING || currentState == STATE_PLAYING_BUFFERING_START) {
                    Logger.debug(LOG_TAG, "delayHideThumb");
                    updateThumb(false);
                    // A cover load still running is paused so it does not draw over the video; the
                    // request is kept for onCompletion to resume.
                    if (glideTarget != null && glideTarget.getRequest().isRunning()) {
                        glideRequest = glideTarget.getRequest();
                        glideRequest.pause();
                    }
                }
            }
        }, 100);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        rootView.setBackgroundColor(Color.BLACK);
        errorContainer.setVisibility(GONE);
        replayView.setVisibility(GONE);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug(LOG_TAG, "onInfo " + what + " " + extra + ", mAllowPause=" + allowPause + ", mBgRunning=" + inBackground);
        // hideThumbOnInfo comes from the base class; when it is set, every info event schedules
        // the cover to hide.
        if (hideThumbOnInfo)
            delayHideThumb();
        // The first rendered frame is the earliest point where pausing is allowed.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            Logger.debug(LOG_TAG, "XXXXX_____ render once");
            allowPause = true;
            // 之前请求过暂停但未能执行时，开始渲染后补做暂停
            if (inBackground)
                pausePlay5();
        }
    }

    protected void updateThumb(boolean visible) {
        // Showing the cover cancels a pending hideRunnable posted on the icon. It also calls
        // showFullScreenControls with playing false, which hides the fullscreen back button.
        // Hiding the cover only changes its visibility.
        if (visible) {
            playStateIcon.removeCallbacks(hideRunnable);
            showFullScreenControls(false, false, false, true);
        }
        thumbView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public ViewGroup getTextureViewContainer() {
        return surfaceContainer;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        this.context = context;

        rootView = findViewById(R.id.video_layout_root);
        thumbView = findViewById(R.id.thumb);
        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);

        totalTimeView = findViewById(R.id.total_time);
        playedTimeView = findViewById(R.id.played_time);
        bottomSeekBar = findViewById(R.id.bottom_progressbar);
        bottomSeekBar.setOnSeekBarChangeListener(this);
        playStateIcon = findViewById(R.id.play_state_icon);
        playStateIcon.setOnClickListener(this);
        fullscreenSwitch = findViewById(R.id.fullscreen_switch);
        fullscreenSwitch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger up, and returning true consumes every event, so the view's
                // own click handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (SCREEN_FULLSCREEN == currentScreen) {
                        exitFullScreen();
                    } else if (SCREEN_NORMAL == currentScreen) {
                        enterFullScreen();
                    }
                }
                return true;
            }
        });

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        surfaceContainer = findViewById(R.id.surface_container);
        fullscreenBackView = findViewById(R.id.list_player_fullscreen_back);
        fullscreenBackView.setOnClickListener(this);
        errorContainer = findViewById(R.id.veeu_fullscreen_immersion_error_container);
        errorContainer.setOnClickListener(this);
        immersivePlayStateIcon = findViewById(R.id.veeu_immersive_play_state_icon);
        playStateIconContainer = (View) findViewById(R.id.veeu_immersive_play_state_icon_container);
        playStateIconContainer.setOnClickListener(this);
        replayView = findViewById(R.id.ll_immersive_replay);
        replayView.setVisibility(GONE);
        progressView = findViewById(R.id.ll_immersive_progress);
        progressView.setVisibility(GONE);
        replayTextView = findViewById(R.id.veeu_tv_replay);
        nextTextView = findViewById(R.id.veeu_tv_next);
        replayTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);

        // Main-thread handler that schedules hideRunnable. Calls to
        // removeCallbacksAndMessages(null) on it cancel every pending post, not only the hide
        // task.
        handler = new Handler(Looper.getMainLooper());

        // 获取系统AudioManager
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // 获取系统最大音量值
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The window fields are set only for an Activity context. The brightness gestures and both
        // fullscreen methods write through them.
        if (getContext() instanceof Activity) {
            window = ((Activity) getContext()).getWindow();
            windowLayoutParams = window.getAttributes();
            // screenBrightness can be -1, meaning no override; onGestureStart replaces that with
            // the system brightness.
            startBrightness = windowLayoutParams.screenBrightness;
        }

        brightnessProgress = findViewById(R.id.biu_progress_brightness);
        volumeProgress = findViewById(R.id.biu_progress_volume);

        brightnessView = findViewById(R.id.biu_full_screen_brightness);
        brightnessView.setVisibility(GONE);
        volumeView = findViewById(R.id.biu_full_screen_volume);
        volumeView.setVisibility(GONE);
        fullScreenStateBg = findViewById(R.id.biu_view_full_screen_state_bg);
        fullScreenProgressText = findViewById(R.id.biu_view_full_screen_progress_text);
        fullScreenTotalTime = findViewById(R.id.biu_full_screen_total_time);
        fullScreenPlayedTime = findViewById(R.id.biu_full_screen_played_time);

        gestureListener = new VideoGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press disabled, a held finger does not produce a long-press callback, so only
        // scrolls reach the gesture callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        gestureListener.setGestureCallback(this);

        progressView.setVisibility(VISIBLE);
        thumbView.setVisibility(GONE);
        rootView.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void resetProgress() {
        super.resetProgress();
        bottomSeekBar.setProgress(0);
        bottomSeekBar.setSecondaryProgress(0);
    }

    @Override
    public boolean setUp(String id, String type, String url, Object... objects) {
        Logger.info(LOG_TAG, "setUp; id = [%s], type = [%s] url = [%s]", id, type, url);
        if (super.setUp(id, type, url, objects)) {
            // 首个位置的条目，4秒后自动隐藏控制栏
            if (videoItem.getAdapterPos() == 0) {
                // The item at position 0 schedules the control hide here; items at later positions
                // do it in resetToStart.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(hideRunnable, 4000);
            }

            List<String> coverUrls = videoItem.getPostBean().getCover_img_urls();
            // Only the first cover URL is used. A null or empty list leaves coverUrl at its
            // previous value.
            if (coverUrls != null && coverUrls.size() > 0) {
                coverUrl = coverUrls.get(0);
            }

            if (coverUrl != null) {
                int placeHolderColor = getContext().getResources().getColor(R.color.biu_immersion_video_item_bg);

                glideTarget = Glide.with(context)
                        .load(coverUrl)
                        .placeholder(new ColorDrawable(placeHolderColor))
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(getThumbView());
            }
            setupTouchListener();

            // With no network, the play icon is hidden and the error panel is shown; tapping the
            // panel retries through triggerPlayClick.
            if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getAppContext())) {
                playStateIcon.setVisibility(GONE);
                errorContainer.setVisibility(VISIBLE);
            }
            // Copies whatever total time text is shown right now, with a leading slash, into the
            // fullscreen label.
            fullScreenTotalTime.setText("/" + totalTimeView.getText());

            int width, height;
            List<Integer> ratio = videoItem.getPostBean().getVideo_ratio();
            // A ratio is accepted only if it has exactly two positive entries; anything else falls
            // back to 640 by 360.
            if (ratio == null || ratio.size() != 2 || ratio.get(0) <= 0 || ratio.get(1) <= 0) {
                width = 640;
                height = 360;
            } else {
                width = ratio.get(0);
                height = ratio.get(1);
            }
            // Scales the cover height to the screen width. For example, a 1280 by 720 ratio on a
            // 1080 pixel wide screen gives 720 * 1080 / 1280 = 607. Multiplying before dividing
            // keeps integer precision.
            thumbView.getLayoutParams().height = (height * DisplayUtils.getDisplayMetrics().widthPixels) / width;

            replayView.setVisibility(GONE);
            thumbView.setVisibility(GONE);
            return true;
        }
        return false;
    }

    private void setupTouchListener() {
        // Without a surface container, no swipe or tap handling is installed.
        if (surfaceContainer == null) {
            return;
        }

        surfaceContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The seeking flag is cleared before any seek is applied, so playback
                        // progress ticks update the bar again afterwards.
                        seeking = false;
                        float x = event.getX();
                        float y = event.getY();

                        float absDistanceX = x - touchDownX;
                        Logger.verbose(LOG_TAG, "absDistanceX = [%s]", absDistanceX);
                        // A horizontal move past the slop that is larger than the vertical move
                        // applies the seek target, unless a brightness or volume gesture ran. A
                        // short move toggles the controls. A long, mostly vertical move does
                        // neither.
                        if (Math.abs(absDistanceX) > touchSlop) {

                            if (Math.abs(absDistanceX) > Math.abs(y - touchDownY) && !gestureInProgress) {
                                seekToGesturePosition(event);
                            }
                        } else {
                            toggleControls();
                        }

                        // Lifting the finger in fullscreen hides the brightness and volume
                        // overlays that the gestures showed.
                        if (currentScreen == SCREEN_FULLSCREEN) {
                            if (brightnessView != null) {
                                brightnessView.setVisibility(GONE);
                            }
                            if (volumeView != null) {
                                volumeView.setVisibility(GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Every event, including finger up, is also passed to the gesture detector, and
                // its answer becomes this listener's return value.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void toggleControls() {
        // Acts only while playing or paused. Hiding the progress view also cancels any pending
        // hide; showing it schedules a new hide after four seconds.
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            handler.removeCallbacksAndMessages(null);

            if (playerListener != null) {
                playerListener.onControlsToggled(videoItem.getAdapterPos(), currentScreen);
            }

            if (progressView.isShown()) {
                progressView.setVisibility(GONE);
            } else {
                progressView.setVisibility(VISIBLE);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(hideRunnable, 4000);
            }
            // The back button flips with each tap, but updateFullscreenBackVisibility shows it
            // only in fullscreen.
            boolean visibility = !fullscreenBackView.isShown();
            updateFullscreenBackVisibility(visibility);
        }
    }


    private void hidePlayStateIcon() {
        if (playStateIcon != null) {
            playStateIcon.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both tags are rebuilt from the current videoId and state on every click before dispatch,
        // so the click logging for the start button reads a tag that matches this click.
        startButton.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_start_tv), videoId, String.valueOf(currentState)));
        playStateIcon.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_state_icon_iv), videoId, String.valueOf(currentState)));
        if (i == R.id.list_player_fullscreen_back) {
            exitFullScreen();
        } else if (i == R.id.list_player_fullscreen_share) {
            // Fullscreen is left only when the share call returns true.
            if (FeedsShareUtil.shareBeanDefault(((Activity) getContext()), videoItem.getPostBean(), null)) {
                exitFullScreen();
            }
        } else if (i == R.id.veeu_fullscreen_immersion_error_container) {
            // Retrying from the error panel uses the same start button path as the play icon, then
            // records a retry click.
            triggerPlayClick();
            usageRecorder.onRetryClick();
        } else if (i == R.id.veeu_immersive_play_state_icon_container) {
            triggerPlayClick();
        } else if (i == R.id.veeu_tv_replay) {
            replayView.setVisibility(GONE);
            thumbView.setVisibility(GONE);
            triggerPlayClick();
            usageRecorder.onReplayClick();
        } else if (i == R.id.veeu_tv_next) {
            replayView.setVisibility(GONE);
            // Moving to the next item goes through the list's click listener with this item's
            // adapter position.
            itemClickListener.onNextClick(getAdapterPosition());
            usageRecorder.onNextClick();
        } else if (i == R.id.start) {
            MonitorAssist.logVideoClick(ActivityUtils.findActivity(v), v.getTag(), System.currentTimeMillis());
            super.onClick(v);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void triggerPlayClick() {
        // After the video finishes, the state is set back to NORMAL first so the start button
        // click begins a new playback.
        if (currentState == STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        startButton.performClick();
    }

    @Override
    public int getAdapterPosition() {
        return videoItem.getAdapterPos();
    }

    private void updateFullscreenBackVisibility(boolean visibility) {
        // The back button is visible only when both the request and fullscreen mode say so.
        fullscreenBackView.setVisibility(visibility && currentScreen == SCREEN_FULLSCREEN ? VISIBLE : GONE);
    }

    /**
     * 进入全屏
     */
    protected void enterFullScreen() {
        // The window attributes are read again on entry so the brightness saved here is the one in
        // effect now; exitFullScreen restores it.
        windowLayoutParams = window.getAttributes();
        savedBrightness = windowLayoutParams.screenBrightness;
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        lp2.setMargins(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(8));
        progressView.setLayoutParams(lp2);
        if (playerListener != null) {
            playerListener.onFullScreen();
        }
        ((Activity) context).getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentScreen = SCREEN_FULLSCREEN;
        updateFullscreenBackVisibility(true);

        // The decor view is the new parent; this view is removed from its list parent and added to
        // the decor view.
        decorView = (ViewGroup) ActivityUtils.getActivity(getContext()).getWindow().getDecorView();
        parentContainer = (ViewGroup) this.getParent();
        originalLayoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();

        // 把自己从父容器中移除
        parentContainer.removeView(this);
        // 获取屏幕的高宽
        WindowManager manage = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final int width = manage.getDefaultDisplay().getWidth();
        final int height = manage.getDefaultDisplay().getHeight();
        // 把自己放到布局容器中
        FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(height, width);
        if (!isRightToLeft()) {
            fullLayoutParams.setMargins((width - height) / 2,
                    -(width - height) / 2, 0, 0);
        } else {
            fullLayoutParams.setMargins(0, -(width - height) / 2,
                    (width - height) / 2, 0);
        }
        // 添加到布局容器中
        decorView.addView(this, fullLayoutParams);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_zoom);

        setRotation(90f);
        // Idle, error and finished players are reset to the start state; a playing player hides
        // its controls right away.
        if (currentState == STATE_NORMAL || currentState == STATE_ERROR || currentState == STATE_AUTO_COMPLETE) resetToStart();
        if (currentState == STATE_PLAYING) post(hideRunnable);


        // In fullscreen the icon wraps its content; exitFullScreen sets it back to a fixed 80 dp.
        FrameLayout.LayoutParams vip = (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        vip.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        vip.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        playStateIcon.setLayoutParams(vip);

        usageRecorder.onEnterFullScreen();
    }

    /**
     * 退出全屏
     */
    protected void exitFullScreen() {
        // Brightness changes made by fullscreen gestures are undone by restoring the value saved
        // on entry.
        windowLayoutParams.screenBrightness = savedBrightness;
        window.setAttributes(windowLayoutParams);

        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        lp2.setMargins(DisplayUtils.dpToPx(20), 0, DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(125));
        progressView.setLayoutParams(lp2);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reverses enterFullScreen: the view leaves the decor view and returns to its original
        // parent at index 0 with its original layout parameters.
        decorView.removeView(this);
        parentContainer.addView(this, 0, originalLayoutParams);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0);
        updateFullscreenBackVisibility(false);
        currentScreen = SCREEN_NORMAL;
        if (playerListener != null) {
            // The progress fraction is only logged here; the listener gets the position, screen
            // mode and completion flag.
            double video_time = Double.valueOf(getProgress());
            Logger.info(LOG_TAG, "restoreFromFullScreen() progress = [%s]", video_time);
            playerListener.onRestoreFromFullScreen(videoItem.getAdapterPos(), currentScreen, autoCompleted);
        }

        FrameLayout.LayoutParams vip = (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        vip.width = DisplayUtils.dpToPx(80);
        vip.height = DisplayUtils.dpToPx(80);
        playStateIcon.setLayoutParams(vip);

        // After auto-completion the progress view stays hidden so the replay panel is shown alone.
        if (currentState != STATE_AUTO_COMPLETE) {
            progressView.setVisibility(View.VISIBLE);
        }

        // dismissCallback is called without a null check, so it must be set before leaving
        // fullscreen.
        dismissCallback.onControlsReset();
        usageRecorder.onExitFullScreen();
    }

    @Override
    public boolean handleBackPress() {
        Logger.debug(LOG_TAG, "backPress(mCurrentScreen = [%s])", currentScreen);
        boolean handled = true;
        int videoTime = progressValue;
        if (SCREEN_FULLSCREEN == currentScreen) {
            exitFullScreen();
        } else {
            usageRecorder.onBackPressed(videoSource, videoTime);
            cancelPlay5();
            handled = false;
        }
        return handled;
    }

    @Override
    public void cancelPlay5() {
        Logger.debug(LOG_TAG, "cancelPlay() share url = [%s]", videoItem.getPostBean().getShare_url());

        // Showing the cover first also cancels the pending hide posted on the icon; then all
        // videos are released through the static base method.
        updateThumb(true);
        resetProgress();
        hidePlayStateIcon();
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public void resetToStart() {
        replayView.setVisibility(GONE);
        thumbView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);


        // Items after position 0 schedule the control hide here, because setUp only does this for
        // position 0.
        if (videoItem != null) {
            if (videoItem.getAdapterPos() > 0) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(hideRunnable, 4000);
            }
        }

        super.resetToStart();

        // The replay panel is hidden both before and after the base reset, so it ends hidden
        // whatever the base reset does.
        replayView.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (i == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // While the base class is changing position, the seek time is turned into a
                    // percent, with a zero duration treated as 1. For example, 30000 of 120000
                    // gives 25.
                    if (changingPosition) {
                        int time = getDuration();
                        int progress = seekTimePosition * 100
                                / (time == 0 ? 1 : time);
                        bottomSeekBar.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        } else if (i == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    protected void showFullScreenControls(boolean idle, boolean loading, boolean playing, boolean paused) {
        // Only the playing flag is used, and only in fullscreen: the back button is visible while
        // playing and hidden otherwise.
        if (SCREEN_FULLSCREEN == currentScreen) {
            updateFullscreenBackVisibility(playing);
        }
    }

    @Override
    protected void updateStateUi(boolean loading, boolean idle, boolean playing, boolean paused, boolean finished) {
        // The flags describe mutually exclusive UI states; passing more than one true throws.
        int checkCount = 0;
        // 最多只能有一个true
        if (loading) checkCount += 1;
        if (idle) checkCount += 1;
        if (playing) checkCount += 1;
        if (paused) checkCount += 1;
        if (finished) checkCount += 1;
        if (checkCount > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }

        boolean anyUiVisible = loading || idle || playing || paused || finished;

        if (videoItem != null) {
            // The play icon stays invisible while seeking and on the related-channel,
            // related-for-you and push page types.
            playStateIcon.setVisibility(anyUiVisible && !seeking
                    && videoItem.getPageType() != VeeuConstant.FeedsType.RELATED_CHANNEL
                    && videoItem.getPageType() != VeeuConstant.FeedsType.RELATED_FOR_YOU
                    && videoItem.getPageType() != VeeuConstant.FeedsType.RELATED_PUSH
                    ? VISIBLE : INVISIBLE);
        }

        bottomGradientView.setVisibility(anyUiVisible ? VISIBLE : INVISIBLE);

        // This hides playStateIcon and overrides the visibility set above; of the branches below,
        // only loading shows it again.
        resetLoadingIcon();

        if (anyUiVisible) {
            if (loading) {
                showLoadingIcon();
                playStateIcon.setVisibility(VISIBLE);
            } else if (playing) {
                showFullScreenControls(true, true, true, true);
                immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_pause_small_white);
            } else if (paused) {
                immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);
            }
        } else if (allowPause) {
            delayHideThumb();
        }

        // With nothing to show and no seek running, the fullscreen seek overlay and text are
        // hidden.
        if (!anyUiVisible && !seeking) {
            if (fullScreenStateBg != null && fullScreenStateBg.isShown()) {
                fullScreenStateBg.setVisibility(GONE);
            }
            if (fullScreenProgressText != null && fullScreenProgressText.isShown()) {
                fullScreenProgressText.setVisibility(GONE);
            }
        }
    }

    private void resetLoadingIcon() {
        // Stops the spinning animation on the icon before deciding whether to show it again.
        loadingAnimation.reset();
        playStateIcon.clearAnimation();

        hidePlayStateIcon();
    }

    private void showLoadingIcon() {
        playStateIcon.setVisibility(VISIBLE);

        playStateIcon.setImageResource(R.drawable.veeu_loading_white);
        playStateIcon.startAnimation(loadingAnimation);
    }


    @Override
    public void setUiWithStateAndScreen(int state) {
        Logger.debug(LOG_TAG, "setUiWithStateAndScreen;" + this.hashCode() + " state " + currentState + " ----> " + state);

        // The new state is stored before updateStateUi and the base class run, so both see it.
        currentState = state;

        switch (currentState) {
            case STATE_NORMAL:
                allowPause = false;
                inBackground = false;
                updateStateUi(false, true, false, false, false);
                break;
            case STATE_PREPARING:
                updateStateUi(true, false, false, false, false);
                break;
            case STATE_PLAYING:
                allowPause = true;
                replayView.setVisibility(GONE);
                PlayerManager.getInstance().onPlayStarted();
                updateStateUi(false, false, true, false, false);
                break;
            case STATE_PAUSE:
                allowPause = true;
                updateStateUi(false, false, false, true, false);
                break;
            case STATE_AUTO_COMPLETE:
                allowPause = false;
                inBackground = false;
                updateStateUi(false, false, false, false, true);
                break;
            // An error uses the same finished UI as auto-completion and also disables pausing.
            case STATE_ERROR:
                allowPause = false;
                inBackground = false;
                updateStateUi(false, false, false, false, true);
                break;
        }
        // States not listed, such as buffering, only update the field and reach the base class.
        super.setUiWithStateAndScreen(state);
    }

    @Override
    public void onPrepared() {
        // A new preparation clears the completion flag and resets the bar before the base class
        // handles the prepared event.
        autoCompleted = false;
        totalTimeView.setText(TimeUtils.formatTime(getDuration()));
        resetProgress();

        super.onPrepared();

        Logger.debug(LOG_TAG, "prepare play pos:" + videoItem.getAdapterPos());
        // 恢复到上次播放的位置
        if (videoItem.getPlayedPosition() > 0) {
            try {
                Logger.debug(LOG_TAG, "mPlayedPosition = " + videoItem.getPlayedPosition());
                PlayerManager.getInstance().mediaPlayer.seekTo(videoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            } finally {
                setPlayPosition();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The rating popup opens when the bar reaches the post's rating percentage exactly, only
        // in normal screen mode. This also applies to user drags, because fromUser is not checked.
        // A percentage of 0 or less turns it off.
        super.onProgressChanged(seekBar, progress, fromUser);
        int rating_percent = videoItem.getPostBean().getUser_scoring_percentage();
        Logger.error("jordan", "onProgressChanged: " + progress + " " + rating_percent);
        if (rating_percent > 0 && progress == rating_percent && currentScreen == SCREEN_NORMAL) {
            VideoRatingPopup.show(getContext(), this.rootView, videoItem, "auto");
        }
    }

    @Override
    public void onCompletion() {
        Logger.info(LOG_TAG, "onCompletion");
        // Clears every pending handler post, including the control hide, before the base
        // completion handling.
        handler.removeCallbacksAndMessages(null);
        super.onCompletion();

        if (videoItem.getPageType() != VeeuConstant.FeedsType.RELATED_CHANNEL
                && videoItem.getPageType() != VeeuConstant.FeedsType.RELATED_FOR_YOU
                && videoItem.getPageType() != VeeuConstant.FeedsType.RELATED_PUSH) {
            int placeHolderColor = ActivityUtils.resolveAttrResource(getContext(), R.attr.veeu_feedslist_item_placeholder);
            rootView.setBackgroundColor(getContext().getResources().getColor(placeHolderColor));
        }

        // Resumes the cover load that delayHideThumb paused, if there is one.
        if (glideRequest != null) {
            glideRequest.begin();
        }

        // Finished and error states are kept; any other state returns to NORMAL.
        if (currentState != STATE_AUTO_COMPLETE && currentState != STATE_ERROR) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }

        resetProgress();

        // 刷新封面
        updateThumb(true);
        thumbView.setVisibility(GONE);

        progressView.setVisibility(GONE);
        dismissCallback.onControlsReset();
    }

    @Override
    public void onAutoCompletion() {
        Logger.info(LOG_TAG, "onAutoCompletion");
        // The listener is told before the flag is set and before the base class handles
        // completion.
        if (playerListener != null) {
            playerListener.onAutoCompletion(videoItem.getAdapterPos(), currentScreen);
        }
        autoCompleted = true;
        super.onAutoCompletion();
        dismissCallback.onControlsReset();
        // The finished player shows the cover under the replay and next panel.
        thumbView.setVisibility(VISIBLE);
        replayView.setVisibility(VISIBLE);
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        Logger.info(LOG_TAG, "onError");
        super.onError(what, extra, e);
        // Shows the retry panel and hides the play icon after the base class handles the error.
        errorContainer.setVisibility(VISIBLE);
        hidePlayStateIcon();
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress,
                                   int currentTime, int totalTime) {

        // The percent and the played position are stored on every tick, even while seeking.
        // onPrepared later resumes from the stored position.
        progressValue = progress;
        videoItem.setPlayedPosition(currentTime);
        if (!seeking) {
            playedTimeView.setText(TimeUtils.formatTime(currentTime));
            // Zero values are skipped, so a zero tick does not move the bar back to the start.
            if (progress != 0) bottomSeekBar.setProgress(progress);
            if (secProgress != 0) bottomSeekBar.setSecondaryProgress(secProgress);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.immersive_video_player;
    }


    public String getProgress() {
        // Returns the bar position as a fraction string, for example progress 25 of max 100 gives
        // "0.25". It returns an empty string when the bar is missing.
        return bottomSeekBar != null ? String.valueOf(((double) bottomSeekBar.getProgress() / bottomSeekBar.getMax())) : "";
    }

    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (currentScreen == SCREEN_FULLSCREEN) {
            gestureInProgress = true;
            Logger.debug(LOG_TAG, "onBrightnessGesture: old = [%s]", startBrightness);

            // Dragging upward gives a positive step, and the height of the bar (or of the player,
            // if the bar has no height yet) covers the full 0..1 range. For example, a start of
            // 0.4 and a 150 px drag on a 300 px bar gives 0.9, or 90 percent.
            float step = (e1.getY() - e2.getY()) / (brightnessProgress.getHeight() > 0 ? brightnessProgress.getHeight() : getHeight());
            float newVolume = startBrightness + step;
            Logger.debug(LOG_TAG, "onBrightnessGesture: new = [%s]", newVolume);
            if (newVolume < 0) {
                newVolume = 0;
            } else if (newVolume > 1) {
                newVolume = 1;
            }
            windowLayoutParams.screenBrightness = newVolume;
            window.setAttributes(windowLayoutParams);
            int brightnessValue = (int) ((newVolume / Float.valueOf(maxBrightnessScale)) * 100);
            if (brightnessView != null && brightnessProgress != null) {
                if (!brightnessView.isShown()) {
                    brightnessView.setVisibility(VISIBLE);
                }
                brightnessProgress.setProgress(brightnessValue);
            }
        }
    }

    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (currentScreen == SCREEN_FULLSCREEN) {
            gestureInProgress = true;
            Logger.debug(LOG_TAG, "onVolumeGesture: oldVolume = [%s]", startVolume);
            // The maximum is read again for each event. It sets the pixels per step: a 300 px bar
            // with a maximum of 15 gives 20 px per step.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            float value = (float) (volumeProgress.getHeight() > 0 ? volumeProgress.getHeight() : getHeight()) / maxVolume;

            float step = (e1.getY() - e2.getY()) / value;
            // With 20 px per step, a 70 px upward drag gives 3.5 steps; added to a start of 5, it
            // truncates to 8, shown as 8 / 15 * 100 = 53 percent. The result is clamped between 0
            // and the maximum.
            int newVolume = (int) (step + startVolume);
            if (newVolume < 0) {
                newVolume = 0;
            } else if (newVolume > maxVolume) {
                newVolume = maxVolume;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);

            Logger.debug(LOG_TAG, "onVolumeGesture: value = [%s]", value);
            Logger.debug(LOG_TAG, "onVolumeGesture: newVolume = [%s]", newVolume);

            int volumeValue = (int) ((newVolume / Float.valueOf(maxVolume)) * 100);
            if (volumeView != null && volumeProgress != null) {
                if (!volumeView.isShown()) {
                    volumeView.setVisibility(VISIBLE);
                }
                volumeProgress.setProgress(volumeValue);
            }
        }
    }

    @Override
    public void onSeekGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Seek gestures are ignored while buffering.
        if (currentScreen == SCREEN_FULLSCREEN && currentState != STATE_PLAYING_BUFFERING_START) {
            seeking = true;
            float x = e2.getX() - e1.getX();
            if (playStateIcon != null) {
                if (x > 0) {
                    // Dragging across the full measured width moves through the whole duration.
                    // For example, with a width of 1920, a duration of 120000 and a start of
                    // 30000, a 480 px drag gives 60000. Forward drags are capped at the duration
                    // and backward drags at 0.
                    seekTargetPosition = (int) ((x / Float.valueOf(getMeasuredWidth())) * getDuration()) + seekStartPosition;
                    if (seekTargetPosition > getDuration()) {
                        seekTargetPosition = getDuration();
                    }
                } else {
                    seekTargetPosition = (int) ((x / Float.valueOf(getMeasuredWidth())) * getDuration()) + seekStartPosition;
                    if (seekTargetPosition < 0) {
                        seekTargetPosition = 0;
                    }
                }
            }
            if (bottomSeekBar != null) {
                int progressbarValue = (int) (seekTargetPosition / Float.valueOf(getDuration()) * 100);
                Logger.debug(LOG_TAG, "progressbarValue = [%s], newProgress = [%s], oldProgressValue = [%s]", progressbarValue, seekTargetPosition, lastProgress);
                // The overlay changes only when the percent changes and is above 0. The icon
                // points forward when the percent went up since the last event and back otherwise.
                // lastProgress is updated even when nothing is redrawn.
                if (progressbarValue != lastProgress && progressbarValue > 0) {
                    errorContainer.setVisibility(GONE);

                    playStateIcon.setVisibility(VISIBLE);
                    if (fullScreenStateBg != null && !fullScreenStateBg.isShown()) {
                        fullScreenStateBg.setVisibility(VISIBLE);
                    }
                    if (fullScreenProgressText != null && !fullScreenProgressText.isShown()) {
                        fullScreenProgressText.setVisibility(VISIBLE);
                    }
                    bottomSeekBar.setProgress(progressbarValue);
                    if (fullScreenPlayedTime != null) {
                        String time = TimeUtils.formatTime(seekTargetPosition);
                        fullScreenPlayedTime.setText(time);
                        playedTimeView.setText(time);
                    }

                    if (progressbarValue > lastProgress) {
                        playStateIcon.setImageResource(R.drawable.biu_video_next);
                    } else {
                        playStateIcon.setImageResource(R.drawable.biu_video_back);
                    }
                }
                lastProgress = progressbarValue;
            }
        }
    }

    /**
     * Taps are handled by the surface touch listener when the finger lifts.
     */
    @Override
    public void onSingleTap(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onGestureStart(MotionEvent event) {
        if (currentScreen == SCREEN_FULLSCREEN) {
            gestureInProgress = false;
            seekStartPosition = videoItem.getPlayedPosition();

            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            startBrightness = windowLayoutParams.screenBrightness;
            // A value of -1 means the window has no brightness override, so the system brightness
            // is divided by 255 to map it into the 0..1 range used by the window.
            if (startBrightness == -1) {
                startBrightness = DeviceUtils.getScreenBrightness(getContext()) / 255f;
            }
        }
    }

    public void seekToGesturePosition(MotionEvent event) {
        // Applies the target from onSeekGesture to the shared media player and moves the bar to
        // its percent, for example 60000 of 120000 gives 50. A paused player is restarted and
        // moved to PLAYING. Any exception is swallowed, and the back button is then hidden.
        if (currentScreen == SCREEN_FULLSCREEN && seekTargetPosition >= 0) {
            try {
                PlayerManager.getInstance().mediaPlayer.seekTo(seekTargetPosition);
                if (bottomSeekBar != null) {
                    int progressbarValue = (int) (seekTargetPosition / Float.valueOf(getDuration()) * 100);
                    Logger.info(LOG_TAG, "progressbarValue = [%s], newProgress = [%s]", progressbarValue, seekTargetPosition);
                    bottomSeekBar.setProgress(progressbarValue);
                }
                if (currentState == STATE_PAUSE) {
                    if (currentState == STATE_PAUSE) {
                        PlayerManager.getInstance().mediaPlayer.start();
                    }
                    playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                    setUiWithStateAndScreen(STATE_PLAYING);
                }
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            showFullScreenControls(false, false, false, false);
        }
    }

    public void setVideoItemClickListener(VideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCurrentState() {
        return currentState;
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Saved by enterFullScreen and reused when exitFullScreen puts the view back in its list
     * parent.
     */
    protected FrameLayout.LayoutParams originalLayoutParams;
    protected ViewGroup decorView;
    /**
     * Notified when controls hide or reset; it is called without null checks in several places.
     */
    private DismissCallback dismissCallback;
    private Handler handler;
    //用于控制播放器倒计时隐藏
    private Runnable hideRunnable = new Runnable() {
        // Hides the icon and the fullscreen seek overlay only while controls are shown during
        // playing or preparing. The gradient and progress view are always hidden and the dismiss
        // callback is always told.
        @Override
        public void run() {
            if (progressView.isShown() && (currentState == STATE_PLAYING || currentState == STATE_PREPARING)) {
                playStateIcon.setVisibility(INVISIBLE);
                if (fullScreenStateBg != null && fullScreenStateBg.isShown()) {
                    fullScreenStateBg.setVisibility(GONE);
                }
                if (fullScreenProgressText != null && fullScreenProgressText.isShown()) {
                    fullScreenProgressText.setVisibility(GONE);
                }
            }
            bottomGradientView.setVisibility(GONE);
            progressView.setVisibility(INVISIBLE);
            dismissCallback.onControlsHidden();
            showFullScreenControls(false, false, false, false);
        }
    };
    /**
     * Used only by the next button to ask the list to move to the following position.
     */
    private VideoItemClickListener itemClickListener;
}
